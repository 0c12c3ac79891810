/*
 * Defines a value parameter whose type both constructors set to FLOAT. It adds freeMin and freeMax
 * flags and an integer scale, stored as optional XML attributes and only read and written here.
 */
package ru.dorroria.dict;

import java.awt.Rectangle;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Диапазон вещественных значений.
 */

public class DtParRange extends DtParValue {

    @XmlAttribute(required = false)
    private boolean freeMin;
    @XmlAttribute(required = false)
    private boolean freeMax;
    /**
     * Stays 1 when the attribute is absent, since unmarshalling starts from the no-argument
     * constructor.
     */
    @XmlAttribute(required = false)
    private int scale = 1;

    public DtParRange() {
        super();
        setType(DtParValue.ValueType.FLOAT);
    }

    public DtParRange(DtGroup parent, String id, DtGSLCode gsl, Rectangle rect, Rectangle smallRect, DtParValue.ValueType type) throws DictException {
        super(parent, id, gsl, rect, smallRect, DtParValue.ValueType.FLOAT);
    }

    public boolean isFreeMax() {
        return freeMax;
    }

    public void setFreeMax(boolean freeMax) {
        this.freeMax = freeMax;
    }

    public boolean isFreeMin() {
        return freeMin;
    }

    public void setFreeMin(boolean freeMin) {
        this.freeMin = freeMin;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }
}
