/*
 * Describes one attribute of a buffer: its name (the XML element text), buffer number, integer
 * type, presence kind, an optional referenced draw object and a comment, all mapped to XML by
 * field through JAXB. The constructors go through the setters and leave the defaults in place for
 * a null name, presence or description. presenceFromValue turns a presence kind plus a type into
 * localized text from the JobToolkit bundle, and instances sort by attribute name.
 */
package ru.dorroria.dict;

import java.io.Serializable;
import java.util.ResourceBundle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bufattr")
public class DtBufAttributeDef implements Serializable, Comparable<DtBufAttributeDef> {

    /**
     * XML stores the tokens true, false and none, while each constant carries a display text
     * naming both of its readings, such as "Optional/Updated", which toString returns.
     */
    @XmlEnum
    public static enum PresenceType {
        @XmlEnumValue("true")
        MANDATORY("Mandatory/Created"),
        @XmlEnumValue("false")
        OPTIONAL("Optional/Updated"),
        @XmlEnumValue("none")
        PROHIBITED("Prohibited/Removed");
        private final String value;

        PresenceType(String v) {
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
         * Matches the display text, not the XML token: fromValue("Optional/Updated") gives
         * OPTIONAL, while fromValue("false") finds no match and throws IllegalArgumentException.
         */
        public static PresenceType fromValue(String v) {
            for (PresenceType c : PresenceType.values()) {
                if (c.value.equals(v)) {
                    return c;
                }
            }
            throw new IllegalArgumentException(v);
        }
    }

    /**
     * Written as the element's text content; it starts empty rather than null.
     */
    @XmlValue
    private String attribute = "";
    @XmlAttribute(name = "buffer")
    private int buffer;
    @XmlAttribute(name = "type")
    private int type = 0;
    @XmlAttribute(name = "mandatory")
    private PresenceType mandatory = PresenceType.OPTIONAL;
    /**
     * Serialized as the ID of the referenced draw object, which JAXB resolves back to that object
     * when reading.
     */
    @XmlAttribute
    @XmlIDREF
    @XmlSchemaType(name = "idref")
    private DtDrawObject idref;
    /** Описание буфера */
    @XmlAttribute(name = "comment")
    private String comment;
    /**
     * Loaded once per class, so a missing JobToolkit bundle makes class initialization fail.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("JobToolkit");

    public DtBufAttributeDef() {
    }

    public String getDescription() {
        return comment;
    }

    public void setDescription(String description) {
        comment = description;
    }

    /**
     * A null name or presence keeps the defaults (empty name, OPTIONAL); buffer and type are set
     * together.
     */
    public DtBufAttributeDef(String attribute, int buffer, int type, PresenceType mandatory) {
        if (attribute != null) {
            setAttributeName(attribute);
        }
        setBuffer(buffer, type);
        if (mandatory != null) {
            setPresenceType(mandatory);
        }
    }

    public DtBufAttributeDef(String attribute, DtDrawObject parameter, int buffer, int type, PresenceType mandatory) {
        if (attribute != null) {
            setAttributeName(attribute);
        }
        setBuffer(buffer, type);
        setParameter(parameter);
        if (mandatory != null) {
            setPresenceType(mandatory);
        }
    }

    public DtBufAttributeDef(String attribute, DtDrawObject parameter, String description, int buffer, int type, PresenceType mandatory) {
        if (attribute != null) {
            setAttributeName(attribute);
        }
        setBuffer(buffer, type);
        if (parameter != null) {
            setParameter(parameter);
        }
        if (description != null) {
            setDescription(description);
        }
        if (mandatory != null) {
            setPresenceType(mandatory);
        }
    }

    public void setParameter(DtDrawObject par) {
        idref = par;
    }

    public DtDrawObject getParameter() {
        return idref;
    }

    public String getAttributeName() {
        return attribute;
    }

    public void setAttributeName(String value) {
        attribute = value;
    }

    public String getValue() {
        return getAttributeName();
    }

    public void setValue(String value) {
        setAttributeName(value);
    }

    public void setType(int value) {
        type = value;
    }

    public int getBuffer() {
        return buffer;
    }

    /**
     * Buffer can only be set here, and always together with type.
     */
    public void setBuffer(int buffer, int type) {
        this.buffer = buffer;
        this.type = type;
    }

    /**
     * Compares with equals, so a null presence set through setPresenceType makes this throw
     * NullPointerException.
     */
    public boolean isMandatory() {
        return mandatory.equals(PresenceType.MANDATORY);
    }

    public int getType() {
        return type;
    }

    public void setPresenceType(PresenceType value) {
        mandatory = value;
    }

    public PresenceType getPresenceType() {
        return mandatory;
    }

    /**
     * Combines presence with type: for example OPTIONAL with type 1 gives the UPDATED bundle text.
     */
    public String getPresenceTypeStr() {
        return presenceFromValue(mandatory, type);
    }

    @Override
    public String toString() {
        return attribute;
    }

    /**
     * Orders by attribute name; a null argument gives -1, which places this object first.
     */
    public int compareTo(DtBufAttributeDef o) {
        if (o == null) {
            return -1;
        }
        return getAttributeName().compareTo(o.getAttributeName());
    }

    // Генерация текстового описания
    public static String presenceFromValue(PresenceType preType, int type) {
        // Type 1 selects the second reading (CREATED, UPDATED, REMOVED). For MANDATORY only type 0
        // gives MANDATORY, so any other type, such as 2, returns null. OPTIONAL and PROHIBITED
        // fall back to their first reading for every type other than 1.
        String value = null;

        // A null preType throws NullPointerException at the switch.
        switch (preType) {
            case MANDATORY:
                if (type == 1) {
                    value = BUNDLE.getString("CREATED");
                } else if (type == 0) {
                    value = BUNDLE.getString("MANDATORY");
                }
                break;

            case OPTIONAL:
                if (type == 1) {
                    value = BUNDLE.getString("UPDATED");
                } else {
                    value = BUNDLE.getString("OPTIONAL");
                }
                break;

            case PROHIBITED:
                if (type == 1) {
                    value = BUNDLE.getString("REMOVED");
                } else {
                    value = BUNDLE.getString("PROHIBITED");
                }
                break;
        }

        return value;
    }
}
