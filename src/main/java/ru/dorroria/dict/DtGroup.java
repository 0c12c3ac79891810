package ru.dorroria.dict;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.dorroria.util.CharSequenceComparator;

/**
 * This code include description of the Option Groups.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Group", propOrder = {
    "children"
})
public class DtGroup extends DtDrawObject {

    // The element name decides the class of each child. The list keeps XML order, which compareTo
    // and getPath depend on.
    @XmlElements({
        @XmlElement(name = "mainbuf", type = DtParMainBuffer.class),
        @XmlElement(name = "auxbuf", type = DtParAuxBuffer.class),
        @XmlElement(name = "menu", type = DtParMenu.class),
        @XmlElement(name = "library", type = DtParLibrary.class),
        @XmlElement(name = "checkbox", type = DtParCheckBox.class),
        @XmlElement(name = "series", type = DtParSeries.class),
        @XmlElement(name = "value", type = DtParValue.class),
        @XmlElement(name = "range", type = DtParRange.class),
        @XmlElement(name = "attribute", type = DtParAttribute.class),
        @XmlElement(name = "database", type = DtParDataBase.class),
        @XmlElement(name = "grp", type = DtGroup.class),
        @XmlElement(name = "comment", type = DtParComment.class),
        @XmlElement(name = "text", type = DtParText.class),
        @XmlElement(name = "callloop", type = DtParCallLoop.class),
        @XmlElement(name = "file", type = DtParFile.class)
    })
    private List<DtDrawObject> children = new ArrayList<DtDrawObject>(5);
    /**
     * Guarded object of children
     */
    @XmlTransient
    private List<DtDrawObject> childrenWrapper;
    /*
     * The procedure type field
     */
    @XmlAttribute
    private ProcedureType procedure = ProcedureType.AUTOMATIC;
    /*
     * The max accurrencies number of this group.
     */
    @XmlAttribute
    private int maxOccurs = 1;
    /*
     * The min number of occurrences for this group.
     */
    @XmlAttribute
    private int minOccurs = 1;

    public DtGroup() {
    }

    /**
     * The types of processing of groups.
     *
     * <p>The description of ProcedureType is the following :</p>
     * 
     */
    @XmlEnum
    public enum ProcedureType {

        /**
         * automatically determination whether this group has to be coded or not.
         * 
         */
        @XmlEnumValue("automatic")
        AUTOMATIC("automatic"),
        /**
         * coding the group when it is activated (e.g. If it is an optional one), whether it has parameters or not
         * 
         */
        @XmlEnumValue("always")
        ALWAYS("always"),
        /**
         * fake group created either for structuration purposes, or to workaround mistmatches between XML and ID/PA representations (e.g. repeatable options, repeatable parameters)
         * 
         */
        @XmlEnumValue("never")
        NEVER("never");
        /**
         * The XML text of the constant; fromValue matches it exactly and toString returns it.
         */
        private final String value;

        ProcedureType(String v) {
            value = v;
        }

        public String value() {
            return value;
        }

        @Override
        public String toString() {
            return value();
        }

        /**
         * A null argument makes the switch throw NullPointerException. The default branch returns
         * null.
         */
        public static String getToolTipText(ProcedureType pt) {
            switch (pt) {
                case ALWAYS:
                    return "coding the group when it is activated (e.g. If it is an optional one), whether it has parameters or not";
                case NEVER:
                    return "fake group created either for structuration purposes, or to workaround mistmatches between XML and ID/PA representations (e.g. repeatable options, repeatable parameters)";
                case AUTOMATIC:
                    return "automatically determination whether this group has to be coded or not.(default value)";
                default:
                    return null;
            }
        }

        /**
         * Exact, case-sensitive match. Unknown non-null text throws IllegalArgumentException with
         * that text as its message.
         */
        public static ProcedureType fromValue(String v) {
            for (ProcedureType c : ProcedureType.values()) {
                if (c.value.equals(v)) {
                    return c;
                }
            }
            throw new IllegalArgumentException(v.toString());
        }
    }

    /**
     * Private constructor for DtGroup.
     *
     * @param par The parent object of this group.
     * @param name The id of the group.
     * @param code The GSL-coding of the group (a new one is created if null).
     * @param dim The bounds of the group.
     */
    private DtGroup(DtObject par, String name, DtGSLCode code, Rectangle dim) throws DictException {
        // A null code is replaced with a new DtGSLCode, which already reports isDefault true
        // because its flag is unset. A supplied code is marked default explicitly after the super
        // constructor.
        super(par, name, (code == null) ? (new DtGSLCode()) : code, dim);
        if (code != null) {
            code.setDefault(true);
        }
    }

    /**
     * Standard constructor for DtGroup.
     *
     * @param mod The parent module of this group.
     * @param name The id of the group.
     * @param code The GSL-coding of the group.
     * @param dim The bounds of the group.
     */
    public DtGroup(DtModule mod, String name, DtGSLCode code, Rectangle dim) throws DictException {
        this((DtObject) mod, name, code, dim);
        // Runs only after the super constructor succeeds, so a DictException leaves the module's
        // group list untouched.
        mod.getOptionGroups().add(this);
    }

    /**
     * Standard constructor for DtGroup.
     *
     * @param grp The parent group of this group.
     * @param name The id of the group.
     * @param code The GSL-coding of the group.
     * @param dim The bounds of the group.
     */
    public DtGroup(DtGroup grp, String name, DtGSLCode code, Rectangle dim) throws DictException {
        this((DtObject) grp, name, code, dim);
        // Added through the guarded wrapper returned by getChildren, not the raw list.
        grp.getChildren().add(this);
    }

    /**
     * Returns the wrapped list of nested objects.
     *
     * @return The wrapped list of nested objects.
     *
     */
    public List<DtDrawObject> getChildren() {
        // Built once with the guard current at the first call, and never rebuilt.
        if (childrenWrapper == null) {
            childrenWrapper = getGuard().protectList(children);
        }
        return childrenWrapper;
    }

    /**
     * Sets the parent of object.
     * If object is group the function also rebind the children objects.
     * 
     * @param par The new parent object for group maybe DtModule or DtGroup.
     */
    @Override
    public void setParent(DtObject par) {
        // writeCheck runs before anything changes. Every child is then pointed back to this group,
        // because the raw list may hold children whose parent was never set.
        getGuard().writeCheck();
        super.setParent(par);
        if (children != null) {
            for (DtDrawObject ch : children) {
                ch.setParent(this);
            }
        }
    }

    /**
     * Returns the type of procedure to generate the group.
     *
     * @return The type of procedure to generate the group.
     *
     */
    public ProcedureType getProcedureType() {
        return procedure;
    }

    /**
     * Sets the type of procedure to generate the group.
     *
     * @param value The new type of procedure to generate the group.
     */
    public void setProcedureType(ProcedureType value) {
        getGuard().writeCheck();
        this.procedure = value;
    }

    /**
     * Returns max accurrencies number of this group 
     * (-1 means unbounded, 1 means required).
     * 
     * @return max accurrencies number of this group
     */
    public int getMaxOccurs() {
        // -1 means unbounded. The setters store any int without a range check and do not enforce
        // min <= max.
        return maxOccurs;
    }

    /**
     * Sets max accurrencies number of this group.
     * 
     * @param value The new max accurrencies number of this group
     */
    public void setMaxOccurs(int value) {
        getGuard().writeCheck();
        this.maxOccurs = value;
    }

    /**
     * Returns min accurrencies number of this group;
     * (0 means optional, 1 means required)
     *
     * @return min accurrencies number of this group; (0 means optional, 1 means required)
     */
    public int getMinOccurs() {
        return minOccurs;
    }

    /**
     * Sets min accurrencies number of this group.
     * 
     * @param value The new min accurrencies number of this group.
     */
    public void setMinOccurs(int value) {
        getGuard().writeCheck();
        this.minOccurs = value;
    }

    /**
     * Overloaded function. Calls standard function then calls it recursevly for all it's children. 
     * 
     * @param g New guard.
     */
    @Override
    protected void setGuard(DictionaryGuard g) {
        // The super call comes first, so if the wrapper has not been built yet, getChildren below
        // builds it with the new guard. Each child, and through DtGroup children the whole
        // subtree, gets the same guard.
        super.setGuard(g);
        if (children != null) {
            for (DtDrawObject ddo : getChildren()) {
                ddo.setGuard(g);
            }
        }
    }

    /**
     * Compares itself to group object.
     *
     * @param ddo another group object to compare.
     * 
     * @return 0 - if is equals (all fields/subobjects are equals), -1 otherwise 
     */
    @Override
    public int compareTo(DtDrawObject ddo) {
        // Returns only 0 or -1, so this tests equality rather than ordering. Children are compared
        // pairwise in list order, so the same children in another order give -1. The procedure
        // type is not compared.
        if (super.compareTo(ddo) == 0 && ddo instanceof DtGroup) {
            DtGroup x = (DtGroup) ddo;
            if (x.maxOccurs != this.maxOccurs || x.minOccurs != this.minOccurs || x.children.size() != this.children.size()) {
                return -1;
            }
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i).compareTo(x.children.get(i)) != 0) {
                    return -1;
                }
            }
            return 0;
        }
        return -1;
    }

    /**
     * Searchs for the GSL-code of this group that matches the beginning of the given codes.
     * If found, the function returns its index in the list of codes
     * and removes the matched part from the beginning of the given codes.
     * 
     * @param codL9 The code in columns 9-10.
     * @param codL12 The code in columns 12-13.
     * @param codL31 The main code.
     * @return The index of the matching code or -1.
     */
    public byte matchesLeft(StringBuilder codL9, StringBuilder codL12, StringBuilder codL31) {
        // Codes are tried in getCodes() order and the first match wins. The index is a byte, so it
        // is meaningful only up to 127 codes. On -1 the three builders are left unchanged.
        byte indexOfCode = 0;
        Iterator<DtGSLCode> gsli = getCodes().iterator();
        while (gsli.hasNext()) {
            DtGSLCode gsl = gsli.next();
            // Only the part before the first '#' is matched. For a brief value "AB#CD", indL is 2
            // and two characters are removed from codL31. Without '#', the whole brief value is
            // used.
            int indL = gsl.getBriefValue().indexOf("#");
            if (indL < 0) {
                indL = gsl.getBriefValue().length();
            }
            if (CharSequenceComparator.includes(codL31, gsl.getBriefValue().substring(0, indL))
                    && (!gsl.isSetCol910() || gsl.getCol910().equals(codL9.toString()))
                    && (!gsl.isSetCol1213() || gsl.getCol1213().equals(codL12.toString()))) {
                codL31.delete(0, indL);
                if (gsl.isSetCol910()) {
                    codL9.delete(0, gsl.getCol910().length());
                }
                if (gsl.isSetCol1213()) {
                    codL12.delete(0, gsl.getCol1213().length());
                }
                return indexOfCode;
            }
            indexOfCode++;
        }
        return -1;
    }

    /**
     * Gets the path from current group or their parents to specified object.
     * For include type of parent MUST be a DtParMenu or DtGroup
     * 
     * @param child The specified object
     * @return The path maybe empty..
     * @throws DictException 
     */
    public List<Integer> getPath(DtDrawObject child) throws DictException {
        // child must be a strict descendant of this group; otherwise the walk never meets this.
        // Each DtGroup or DtParMenu parent prepends the child's index, and other parent types add
        // nothing. Example: child 2 of this, then its child 0, gives [2, 0].
        List<Integer> result = new ArrayList<Integer>();
        DtDrawObject parent;
        do {
            try {
                parent = (DtDrawObject) child.getParent();
            } catch (ClassCastException cce) {
                // Raised when the walk reaches a parent that is not a DtDrawObject.
                throw new DictException("Parent isn't DtDrawObject.\nDtGroup.getPath()");
            }
            if (parent instanceof DtGroup) {
                result.add(0, ((DtGroup) parent).getChildren().indexOf(child));
            } else if (parent instanceof DtParMenu) {
                result.add(0, ((DtParMenu) parent).getItems().indexOf(child));
            }
            child = parent;
        } while (child != this);
        return result;
    }

    /**
     * Created list of all nested objects inside this group with assiged type.
     * Thic function use recursive algorithm.
     * 
     * @param classOf The class of needed objects (e.g. DtParCallLoop)
     * @return The list of all objects this type inside this group.
     */
    public <T> List<T> getAllDrawObjects(Class<T> classOf) {
        // Recursive. The class must match exactly, so subclasses of classOf are not returned. With
        // DtGroup as classOf, each nested group appears after its own contents.
        List<T> result = new ArrayList<T>();
        for (DtDrawObject drawObject : getChildren()) {
            if (drawObject instanceof DtGroup) {
                result.addAll(((DtGroup) drawObject).getAllDrawObjects(classOf));
            }
            if (drawObject.getClass() == classOf) {
                // The cast holds because the class was matched exactly on the line above.
                result.add((T) drawObject);
            }
        }
        return result;
    }

    /**
     * Checks the GSL-coding of the group and all its children for several type of errors.
     * 
     */
    @Override
    public void check(DtErrorCheckListener listener) {
        // The start event carries no error type. This group's own GSL-coding is checked before its
        // children, and the finish event comes after all of them.
        listener.checkStarted(new DtErrorCheckEvent(this, null));
        checkGSLCode(listener);
        for (DtDrawObject drawObject : getChildren()) {
            drawObject.check(listener);
        }
        listener.checkFinished(new DtErrorCheckEvent(this, null));
    }

    @Override
    void checkIds(DtErrorCheckListener listener, HashMap ids) {
        listener.checkStarted(new DtErrorCheckEvent(this, null));
        checkId(listener, ids);
        for (DtDrawObject DO : getChildren()) {
            // The same ids map is passed down, so uniqueness is checked across the whole subtree,
            // not per group.
            DO.checkIds(listener, ids);
        }
        listener.checkFinished(new DtErrorCheckEvent(this, null));
    }

    // The map serves as a set of post-processing loops. Each further main buffer linked to an
    // already seen loop raises one event: three buffers on one loop give two.
    void checkMainBuffers(DtErrorCheckListener listener) {
        List<DtParMainBuffer> mainBuffers = getAllDrawObjects(DtParMainBuffer.class);
        HashMap callLoops = new HashMap();
        for (DtParMainBuffer buffer : mainBuffers) {
            if (buffer.getPostProcessingLoop() != null) {
                if (callLoops.containsKey(buffer.getPostProcessingLoop())) {
                    listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.CALL_LOOP_LINKS_MORE_THAN_ONE_AUX_BUFFER));
                } else {
                    callLoops.put(buffer.getPostProcessingLoop(), 0);
                }
            }
        }
    }

    // Same rule for auxiliary buffers across the whole subtree: one event for every buffer after
    // the first that links to the same loop.
    void checkAuxBuffers(DtErrorCheckListener listener) {
        List<DtParAuxBuffer> auxBuffers = getAllDrawObjects(DtParAuxBuffer.class);
        HashMap callLoops = new HashMap();
        for (DtParAuxBuffer buffer : auxBuffers) {
            if (buffer.getPostProcessingLoop() != null) {
                if (callLoops.containsKey(buffer.getPostProcessingLoop())) {
                    listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.CALL_LOOP_LINKS_MORE_THAN_ONE_AUX_BUFFER));
                } else {
                    callLoops.put(buffer.getPostProcessingLoop(), 0);
                }
            }
        }
    }

    // For each call loop, the type of its first linked buffer is the reference. Every later buffer
    // of another type raises one event, so types A, B, B give two events. The reference is reset
    // for each loop.
    void checkCallLoops(DtErrorCheckListener listener) {
        List<DtParCallLoop> callLoops = getAllDrawObjects(DtParCallLoop.class);
        HashMap auxBuffers = new HashMap();
        for (DtParCallLoop callLoop : callLoops) {
            DtParAuxBuffer.BufferType type = null;
            for (DtParAuxBuffer buf : callLoop.getBuffers()) {
                if (type == null) {
                    type = buf.getType();
                } else if (type != buf.getType()) {
                    listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.CALL_LOOP_LINKS_MORE_THAN_ONE_BUFFER_TYPE));
                }
                if (!auxBuffers.containsKey(buf)) {
                    auxBuffers.put(buf, 0);
                }
            }
        }
    }
}
