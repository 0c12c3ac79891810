/*
 * Implements a checkbox parameter whose parsed value is "1" whenever it is found in the heap. It
 * yields null instead when every code is empty and needForRelation is off. isEmptyCoded computes
 * that emptiness once through knowEmpty and caches it in emptyCod. DtParCallLoop instances skip
 * this logic and use the inherited parsing.
 */
package ru.dorroria.dict;

import java.awt.Rectangle;
import java.util.Iterator;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Description of a checkbox gsl item. It is 1 if not empty code is filled,
 * not coded otherwise.
 */
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "ParCheckBox")
public class DtParCheckBox extends DtParameter
{
    // A null value means emptiness has not been computed yet. Because the field is transient, it
    // is not written to XML.
    @XmlTransient
    private Boolean emptyCod = null;

    /** Если нужно проставить значение даже при пустом коде. */
    @XmlTransient
    boolean needForRelation = false;

    public DtParCheckBox ()
    {
        super ();
        setDefaultValue ("");
    }

    public DtParCheckBox (DtGroup parent, String id, DtGSLCode gsl,
        Rectangle rect, Rectangle smallRect)
        throws DictException
    {
        super (parent, id, gsl, rect, smallRect);
        setDefaultValue("");
    }

    /**
     * Определяет, пусты ли все коды параметра.
     */
    private void knowEmpty()
    {
        DtGSLCode gsl;
        Iterator<DtGSLCode> gsli = getCodes().iterator();
        boolean emp = true;
        // The update clause tests the code just read, summing the lengths of its brief value and
        // its optional columns 9-10 and 12-13. The loop stops at the first non-empty code, and
        // with no codes emp stays true.
        for (;
                (gsli.hasNext() && emp);
                emp = gsl.getBriefValue().length() +
                    (gsl.isSetCol910() ? gsl.getCol910().length() : 0) +
                    (gsl.isSetCol1213() ? gsl.getCol1213().length() : 0) == 0)
        {
            gsl = gsli.next();
        }
        emptyCod = Boolean.valueOf(emp);
    }

    public boolean isEmptyCoded()
    {
        if (emptyCod == null)
            knowEmpty();
        return emptyCod.booleanValue();
    }

    protected String parseValue(StringBuilder heap, String code,
            int beginingOfValue)
    {
        if (this instanceof DtParCallLoop)
        {
            return super.parseValue(heap, code, beginingOfValue);
        }
        else
        {
            if (isEmptyCoded() && !needForRelation)
                return null;
            else
            {
                // Only the text before the value is removed. A checkbox consumes nothing of its
                // own, and "1" marks it as set.
                heap.delete(0, beginingOfValue);
                return "1";
            }
        }
    }
}
