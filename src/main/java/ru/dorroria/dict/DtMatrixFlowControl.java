package ru.dorroria.dict;

public class DtMatrixFlowControl {

    // отдаем mxctl напрямую, имя ему в программе неважно
    public static DtModule getModule(DtDictionary dict) {
        // The module is found by the fixed id "MXCTL" and is null when the dictionary lacks it.
        return  dict.getModule("MXCTL", false);
    }

    public static DtGroup getGroup(DtDictionary dict) {
        DtModule mxctl = getModule(dict);
        // Requires that the first option group exists. An empty group list throws instead of
        // returning null.
        return (mxctl == null) ? null : mxctl.getOptionGroups().get(0) ;
    }
    
}
