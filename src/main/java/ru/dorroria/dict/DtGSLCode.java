/*
 * Holds one GSL-coding: a main string plus optional codes for columns 9-10 and 12-13, and a
 * default flag. Each setter calls writeCheck on the current guard before it changes anything. The
 * brief form of the main string is cached and cleared whenever the value changes. The link to the
 * owning GSLCode is kept only when that owner points back to this object.
 */
package ru.dorroria.dict;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * This code include description of properties of GSL-coding
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GSLCode", propOrder = {
    "value"
})
public class DtGSLCode implements Serializable {

    @XmlValue
    private String value = "";
    @XmlAttribute(name = "col12-13")
    private String col1213;
    @XmlAttribute(name = "col9-10")
    private String col910;
    @XmlAttribute(name = "default")
    private Boolean _default;
    /**
     * Guard for Write operations
     */
    @XmlTransient
    private DictionaryGuard guard = DictionaryGuard.getBlindGuard();

    // The guard can be replaced only while it is still the blind one, so once a real guard is
    // attached, later calls leave it in place.
    protected void setGuard(DictionaryGuard g) {
        if (guard == DictionaryGuard.getBlindGuard() && g != guard) {
            guard = g;
        }
    }
    /**
     * Internal field that contains GSL-coding without signs begining in comment
     * The value is not set during generation of GSL-coding, and constructs as needed when requesting briefValue
     * 
     */
    @XmlTransient
    private String briefValue = null;
    /**
     * Internal field contained link to parent code
     *
     */
    @XmlTransient
    private GSLCode code = null;

    /**
     * Default constructor for GSLCode
     */
    public DtGSLCode() {
    }

    // A null argument skips its setter, so the value stays "" and the column codes stay unset
    // (null).
    public DtGSLCode(String cod9, String cod12, String cod31) {
        if (cod9 != null) {
            setCol910(cod9);
        }
        if (cod12 != null) {
            setCol1213(cod12);
        }
        if (cod31 != null) {
            setValue(cod31);
        }
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        guard.writeCheck();
        // Null is stored as "", so getValue and createBriefValue never receive null.
        if (value == null) {
            this.value = "";
        } else {
            this.value = value;
        }
        // Clears the cache so the next getBriefValue rebuilds it from the new value.
        briefValue = null;
    }

    public String getBriefValue() {
        if (briefValue == null) {
            briefValue = createBriefValue(value);
            // When stripping changed nothing, the cache keeps the value instance itself rather
            // than an equal copy.
            if (briefValue.equals(value)) {
                briefValue = value;
            }
        }
        return briefValue;
    }

    public String getCol1213() {
        return col1213;
    }

    public void setCol1213(String value) {
        guard.writeCheck();
        this.col1213 = value;
    }

    public boolean isSetCol1213() {
        return col1213 != null;
    }

    public String getCol910() {
        return col910;
    }

    public void setCol910(String value) {
        guard.writeCheck();
        this.col910 = value;
    }

    public boolean isSetCol910() {
        return col910 != null;
    }

    public boolean isDefault() {
        // A missing default attribute (null) counts as true.
        if (_default == null) {
            return true;
        } else {
            return _default;
        }
    }

    public void setDefault(Boolean value) {
        guard.writeCheck();
        this._default = value;
    }

    public boolean isEmpty() {
        // A column code that is set but only blank counts as empty, just like an unset one.
        return getBriefValue().length() == 0 && (!isSetCol910() || getCol910().trim().length() == 0) && (!isSetCol1213() || getCol1213().trim().length() == 0);
    }

    public boolean isContainCode() {
        StringBuilder all = new StringBuilder(getBriefValue());
        if (isSetCol910()) {
            all.append(getCol910());
        }
        if (isSetCol1213()) {
            all.append(getCol1213());
        }
        // When a '#' is present, the result is false only if the combined text is that single '#'.
        // For example, "#" gives false and "A#" gives true; without '#', any non-empty text gives
        // true.
        int ind = all.indexOf("#");
        if (ind >= 0) {
            if (all.length() - 1 != 0) {
                return true;
            } else {
                return false;
            }
        }
        return all.length() != 0;
    }

    public boolean equal(Object o) {
        if (o != null && o instanceof DtGSLCode) {
            DtGSLCode x = (DtGSLCode) o;
            // Compares the raw value rather than the brief value. Both column codes must be either
            // unset on both sides or set and equal.
            return value.equals(x.value)
                    && x.isSetCol910() == this.isSetCol910()
                    && x.isSetCol1213() == this.isSetCol1213()
                    && (!isSetCol910() || (isSetCol910() && col910.equals(x.col910)))
                    && (!isSetCol1213() || (isSetCol1213() && col1213.equals(x.col1213)));
        }
        return false;
    }

    @Override
    public String toString() {
        // For col910 "AB", col1213 unset and value "X#", the result is "9:AB:X#".
        return (isSetCol910() ? "9:" + getCol910() + ":" : "")
                + (isSetCol1213() ? "12:" + getCol1213() + ":" : "")
                + getValue();
    }

    /**
     * Removes the sighs begining in comment from GSL-coding string.
     * 
     * @param value The GSL-coding string.
     * @return The GSL-coding without comment signs.
     */
    public static String createBriefValue(String value) {
        StringBuilder sbBriefValue = new StringBuilder(value);
        int posC;
        // Each "\C" is deleted together with up to two digits that follow it. For example,
        // "AB\C12CD" becomes "ABCD", and "\C3X" becomes "X".
        while ((posC = sbBriefValue.indexOf("\\C")) >= 0) {
            int posNum;
            for (posNum = posC + 2; (posNum < (posC + 4)) && (posNum < sbBriefValue.length()) && Character.isDigit(sbBriefValue.charAt(posNum)); posNum++);
            sbBriefValue.delete(posC, posNum);
        }
        String result = sbBriefValue.toString().trim();
        // The check for "\N" runs on the text before trimming.
        if ((sbBriefValue.indexOf("\\N") < 0)) {
            return result;
        }
        if ((sbBriefValue.length() > 1) && (sbBriefValue.substring(0, 2).equals("\\N"))) {
            sbBriefValue.delete(0, 2);
        }
        // The regex matches a literal backslash followed by N, so any "\N" still left is removed
        // before the final trim.
        result = sbBriefValue.toString().replaceAll("\\\\N", "").trim();
        return result;
    }

    /**
     * @return The link to owner code.
     */
    public GSLCode code() {
        return code;
    }

    /**
     * Sets the new link for owner code.
     * @param code The owner code.
     */
    public void setCode(GSLCode code) {
        // Null detaches the owner. A non-null owner is accepted only when its getDtCode returns
        // this instance; otherwise the call is ignored.
        if (code == null || code.getDtCode() == this) {
            this.code = code;
        }
    }
}
