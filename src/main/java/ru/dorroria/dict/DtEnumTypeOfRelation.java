package ru.dorroria.dict;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * This code include enumeration of relations types
 */
@XmlEnum
public enum DtEnumTypeOfRelation {

    /**
     * All selected options must be coded.
     * 
     */
    @XmlEnumValue("All")
    ALL("All"),

    /**
     * All selected options must be coded and have different values.
     * 
     */
    @XmlEnumValue("All different")
    ALL___DIFFERENT("All different"),

    /**
     * All selected options must be coded or none.
     * 
     */
    @XmlEnumValue("All or none")
    ALL___OR___NONE("All or none"),

    /**
     * The last option needs all selected options to be coded.
     * 
     */
    @XmlEnumValue("Dependency")
    DEPENDENCY("Dependency"),

    /**
     * All selected options must have equal parameters.
     * 
     */
    @XmlEnumValue("Equal")
    EQUAL("Equal"),

    /**
     * All selected options must be coded and the first one must be greater than others.
     * 
     */
    @XmlEnumValue("Greater")
    GREATER("Greater"),

    /**
     * All selected options must be coded and the first one must be greater else equal to others.
     * 
     */
    @XmlEnumValue("Greater or equal")
    GREATER___OR___EQUAL("Greater or equal"),

    /**
     * The last option needs that at least one from other selected options to be coded.
     * 
     */
    @XmlEnumValue("Inversion dependency")
    INVERSION___DEPENDENCY("Inversion dependency"),

    /**
     * All selected options must be coded and the first one must be lower than others.
     * 
     */
    @XmlEnumValue("Lower")
    LOWER("Lower"),

    /**
     * All selected options must be coded and the first one must be lower else equal others.
     * 
     */
    @XmlEnumValue("Lower or equal")
    LOWER___OR___EQUAL("Lower or equal"),

    /**
     * More than one selected option must be coded.
     * 
     */
    @XmlEnumValue("Multiple")
    MULTIPLE("Multiple"),

    /**
     * Only single selected option must be coded.
     * 
     */
    @XmlEnumValue("Single")
    SINGLE("Single"),

    /**
     * Both from selected options must be coded (but one select).
     * 
     */
    @XmlEnumValue("Single or greater")
    SINGLE___OR___GREATER("Single or greater"),

    /**
     * Only one or none from selected options must be coded.
     * 
     */
    @XmlEnumValue("Single or none")
    SINGLE___OR___NONE("Single or none"),

    /**
     * Relation between links.
     * 
     */
    @XmlEnumValue("Link dependency")
    LINK___DEPENDENCY("Link dependency");
    private final String value;

    /**
     * Every constant's text is distinct, so fromValue can return the first match.
     */
    DtEnumTypeOfRelation(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Returns the XML text, e.g. "All different" rather than the constant name ALL___DIFFERENT.
     */
    @Override
    public String toString() {
        return value();
    }

    /**
     * Exact, case-sensitive match with no trimming. Unknown text, including null, throws
     * IllegalArgumentException with the given text as its message.
     */
    public static DtEnumTypeOfRelation fromValue(String v) {
        for (DtEnumTypeOfRelation c : DtEnumTypeOfRelation.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
