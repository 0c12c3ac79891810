/*
 * Holds a menu parameter whose entries are either a stored, XML-bound list of DtParMenuItem
 * children or, when a script name is set, items built from the output lines of an external script
 * in the scripts directory. getItems chooses the source, and every other method goes through it,
 * so reading items can start the script. Script items are built once and cached until
 * setScriptName reruns the script. parseValue matches item codes against code text to find the
 * chosen entry, and check and checkIds walk the same list after handling the menu itself.
 */
package ru.dorroria.dict;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Параметр Menu
 *
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType (name = "ParMenu", propOrder = {
    "items",
    "scriptName"})
public class DtParMenu extends DtParameter {

    @XmlElement(name="item")
    private List<DtParMenuItem> items;
    @XmlTransient
    private List<DtParMenuItem> itemsWrapper;
    @XmlElement
    private String scriptName;
    @XmlTransient
    private List<DtParMenuItem> scriptItems = null;

    public DtParMenu() {
        super();
    }

    public DtParMenu(DtGroup parent, String id, DtGSLCode gsl, Rectangle rect, Rectangle smallRect) throws DictException {
        super(parent, id, gsl, rect, smallRect);
    }

    /**
     * Элементы перечисления.
     * Если задано имя скрипта, элементы читаются из вывода скрипта:
     * каждая строка содержит код, запятую и текст.
     * @return Перечисление элементов для этого параметра
     */

    public List<DtParMenuItem> getItems() {
        // While a script name is set, the cached script list is returned unwrapped and the stored
        // items list is ignored.
        if (isSetScriptName()) {
            if (scriptItems == null)
                readScript();
            return scriptItems;
        }
        if (items == null)
            items = new ArrayList<>();
        if (itemsWrapper == null)
            itemsWrapper = getGuard().protectList(items);
        return itemsWrapper;
    }

    /**
     * Блок defaultValue
     * Этот блок реализуется с помощью получения списка параметров и сопоставления
     * id нашего параметра и id в списке...
     * @return Значение по умолчанию (id элемента из перечисления)
     */

    public DtParMenuItem getDefaultItem() {
        if (getItems() == null)
            return null;
        // The first item whose id equals the default value wins; null is returned when none
        // matches, including when the default value is null.
        for (DtParMenuItem item : getItems())
            if (item.getId().equals(getDefaultValue()))
                return item;
        return null;
    }

    @Override
    public void setParent(DtObject par) {
        getGuard().writeCheck();
        super.setParent(par);
        for (DtDrawObject ch : getItems())
            ch.setParent(this);
    }

    /**
     * Блок scriptName
     * Если имя задано, список элементов перечисления формируется скриптом
     * из каталога scripts.
     * @return Имя файла скрипта
     */

    public String getScriptName() {
        return scriptName;
    }

    public void setScriptName(String value) {
        getGuard().writeCheck();
        scriptName = value;
        // Reruns the script at once only if its items were already loaded; otherwise the new name
        // takes effect on the next getItems call.
        if (value != null && scriptItems != null)
            readScript();
    }

    public boolean isSetScriptName() {
        return scriptName != null;
    }

    /**
     * Сравнения параметров
     * @param ddo Параметр, с которым нужно сравнивать
     * @return 0 - такие же или -1 - такие разные
     */

    @Override
    public int compareTo(DtDrawObject ddo) {
        // Script menus are equal when their script names match. Stored menus compare their items
        // pairwise in order, read through getItems so that a menu loaded without items has an
        // empty list.
        if (super.compareTo(ddo) == 0) {
            DtParMenu x = (DtParMenu)ddo;
            if (x.isSetScriptName() == isSetScriptName())
                if (isSetScriptName()) {
                    if (scriptName.equals(x.scriptName))
                        return 0;
                } else if (x.getItems().size() == getItems().size()){
                    for (int i = 0; i < getItems().size(); i++)
                        if (getItems().get(i).compareTo(x.getItems().get(i)) != 0)
                            return -1;
                    return 0;
                }
        }
        return -1;
    }

    @Override
    protected String parseValue(StringBuilder heap, String code, int beginningOfValue) {
        String right = getRightPart(code, beginningOfValue);
        // Blank item codes may match only when the value starts after position 0 or the default
        // code has isSetCol910 or isSetCol1213 set.
        boolean codeWasDeleted = (beginningOfValue > 0 ||
                getDefaultGSLCode().isSetCol910() ||
                getDefaultGSLCode().isSetCol1213());
        // With nothing after the value in the pattern, the item whose code is the longest prefix
        // of the heap from beginningOfValue wins. With codes "1" and "12" and heap "123", "1" is
        // recorded first, then "12" replaces it; equal lengths keep the earlier item.
        if (right.length() == 0) {
            BestItem bestItem = new BestItem();
            for (DtParMenuItem item : getItems()) {
                if (item.getDefaultGSLCode().isEmpty())
                    continue;
                for (DtGSLCode itemCode : item.getCodes()) {
                    String cod = itemCode.getBriefValue();
                    // A stored code is tried as it is. Only if it does not become the best and has
                    // surrounding spaces is the trimmed form tried, with the stored form kept as
                    // trueCode.
                    if ((codeWasDeleted || cod.trim().length() != 0) &&
                            !getMaxItem(bestItem, item, cod, heap.substring(beginningOfValue), cod)  &&
                            !cod.equals(cod.trim()))
                        getMaxItem(bestItem, item, cod.trim(), heap.substring(beginningOfValue), cod);
                }
            }
            if (bestItem.item == null)
                return null;
            // Cuts the heap up to the end of the match, measured by the stored code's length, so
            // the heap then starts after this value.
            heap.delete(0, beginningOfValue+bestItem.trueCode.length());
            return bestItem.item.getId();
        } else {
            // Otherwise the value is the text up to where the right part is found, and it must
            // equal an item's non-empty brief code exactly; without a match, null is returned and
            // nothing is removed here.
            int indR = getIndexOfRightPart(heap, right, beginningOfValue);
            if (indR < 0 || indR > heap.length())
                return null;
            String val = heap.substring(beginningOfValue, indR);
            for (DtParMenuItem item : getItems())
                for (DtGSLCode gsl : item.getCodes())
                    if (!gsl.isEmpty() && val.equals(gsl.getBriefValue())) {
                        removeMyselfFromHeap(heap, indR, right);
                        return item.getId();
                    }
            return null;
        }
    }

    // Replaces the best when heap starts with code and either nothing is recorded yet or code is
    // strictly longer, returning true only then; a code longer than heap never matches because
    // regionMatches fails.
    private boolean getMaxItem(BestItem bi, DtParMenuItem ci, String code, String heap, String trueCod) {
        if (heap.regionMatches(0, code, 0, code.length()))
            if (bi.item == null) {
                bi.item = ci;
                bi.code = code;
                bi.trueCode = trueCod;
                return true;
            } else if (bi.code.length() < code.length()) {
                bi.item = ci;
                bi.code = code;
                bi.trueCode = trueCod;
                return true;
            }
        return false;
    }

    // code is the form that matched, possibly trimmed; trueCode is the stored brief value whose
    // length is cut from the heap.
    private static class BestItem {
        DtParMenuItem item;
        String code;
        String trueCode;
    }

    private void readScript() {
        String script = getScriptName();
        String sepSys = System.getProperty("file.separator");
        String scriptsDir = System.getProperty("cluster.dir")+sepSys+"scripts";
        String fullPathScript = scriptsDir+sepSys+script;
        Process proc = null;
        BufferedReader scriptOut;
        String sep;
        // Set before any item is built, because each DtParMenuItem constructor adds itself through
        // getItems, which would otherwise call readScript again.
        scriptItems = new ArrayList<>(22);
        try {
            // A name that resolves outside the normalized scripts directory, or to the directory
            // itself, is refused; "../run", for example, normalizes to a sibling of scripts.
            Path base = Paths.get(scriptsDir).toAbsolutePath().normalize();
            Path target = base.resolve(script).normalize();
            if (!target.startsWith(base) || target.equals(base))
                throw new IOException("Script " + script + " is not located in " + base);
            proc = java.lang.Runtime.getRuntime().exec(new String[] {target.toString()});
            scriptOut = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            sep = ",";
        } catch (Exception e) {
            System.err.println("Exception of reading script file " + fullPathScript + " with message:\n"
                    + e.getMessage() + ".\nStatus: ignored");
            if (proc != null)
                proc.destroy();
            // When the script can't be started, one item with an id ending in ".0" and a
            // default-constructed code is added, unless creating it fails.
            try {
                DtParMenuItem dpm = new DtParMenuItem(this, getId() + ".0", null);
                dpm.setDescription(new DtNativeDescription());
            } catch (DictException e1) {
                return;
            }
            return;
        }
        int num = 0;
        try {
            String line;
            while((line = scriptOut.readLine()) != null) {
                // A line is used as "code,text": split drops trailing empty parts, so "12," is
                // skipped, and parts after the second are ignored. "12,Printer" gives code "12"
                // and description "12-Printer"; num counts only used lines.
                if (!line.isEmpty() && !line.equals(",") && line.split(sep).length >= 2) {
                    String abbreviation = line.split(sep)[0];
                    String description = line.split(sep)[0] + "-" + line.split(sep)[1];
                    DtGSLCode gsl = new DtGSLCode(null, null, abbreviation);
                    DtParMenuItem mi = new DtParMenuItem(this, getId() + "." + num++, gsl);
                    mi.setDescription(new DtNativeDescription(description));
                }
            }
        } catch (IOException e) {
            System.err.println("IOException during scriptItems work script reading " + fullPathScript + ".\nStatus: ignored");
        } catch (DictException e) {
            System.err.println("WARNING! There is \""+e.getMessage()+"\" during reading script!");
        } finally {
            if (proc != null)
                proc.destroy();
            // Runs even after a read error. For these three scripts, an extra item with
            // description " -" is added, moved from the end to index 0, and " -" becomes the
            // default value.
            if (script.equals("requestplot") || script.equals("tapedev") || script.equals("xpsCode")) {
                    try {
                        DtParMenuItem dpm = new DtParMenuItem(this, getId() + "." + num, null);
                        dpm.setDescription(new DtNativeDescription(" -"));
                        setDefaultValue(" -");
                        scriptItems.remove(dpm);
                        scriptItems.add(0, dpm);
                    } catch (DictException de) {
                        System.err.println("WARNING! There is \"" + de.getMessage() + "\" during reading script!");
                    }
            }
        }
    }

    @Override
    public void check(DtErrorCheckListener listener) {
        listener.checkStarted(new DtErrorCheckEvent(this, null));
        checkGSLCode(listener);
        if (getItems() == null || getItems().size() == 0)
            listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.MENU_WITHOUT_ITEMS));
        // Stored menus need exactly one item whose id equals the default value, so zero or
        // duplicate matches report an error; script menus skip this check.
        if (!isSetScriptName()) {
            int defaultCount = 0;
            for (DtParMenuItem item : getItems())
                if (getDefaultValue() != null && getDefaultValue().equals(item.getId()))
                    ++defaultCount;
            if (defaultCount != 1)
                listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.DEFAULT_MENU_ITEM_ERROR));
        }
        for (DtParMenuItem item : getItems())
            item.check(listener);
        listener.checkFinished(new DtErrorCheckEvent(this, null));
    }

    @Override
    void checkIds(DtErrorCheckListener listener, HashMap ids) {
        listener.checkStarted(new DtErrorCheckEvent(this, null));
        checkId(listener, ids);
        for (DtParMenuItem item : getItems())
            item.checkIds(listener, ids);
        listener.checkFinished(new DtErrorCheckEvent(this, null));
    }
}
