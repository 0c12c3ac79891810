package ru.dorroria.dict;

import java.awt.Rectangle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Параметр Library
 *
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType (name = "ParLibrary")
public class DtParLibrary extends DtParameter implements Checkable {

    @XmlAttribute(name = "LIBRI", required = true)
    private String libri;

    public DtParLibrary() {
        super();
    }

    public DtParLibrary(DtGroup parent, String id, DtGSLCode gsl, Rectangle rect, Rectangle smallRect, String type) throws DictException {
        super(parent, id, gsl, rect, smallRect);
        // If type is missing or not exactly two characters after trimming, it is taken from the
        // GSL code as the two characters after the first "L". For example, a code value "xL12,"
        // gives "12". A code without "L", or with fewer than two characters after it, cannot supply
        // a type, so construction fails.
        if (type == null || type.trim().length() != 2) {
            int ind = gsl.getValue().indexOf("L");
            if (ind < 0 || ind + 3 > gsl.getValue().length())
                throw new DictException("Can't initialize type of new DtParLibrary (" + type + ").");
            type = gsl.getValue().substring(ind + 1, ind + 3);
        }
        setLIBRI(type);
    }

    public String getLIBRI() {
        return libri;
    }

    public void setLIBRI(String value) {
        getGuard().writeCheck();
        libri = value;
    }
    
    // Returns 0 only when the base comparison matches and both LIBRI values are equal, and -1
    // otherwise. This tests equality and gives no ordering.
    @Override
    public int compareTo(DtDrawObject ddo) {
        if (super.compareTo(ddo) == 0) {
            DtParLibrary x = (DtParLibrary)ddo;
            if (x.libri.equals(libri))
                return 0;
        }
        return -1;
    }

    @Override
    protected boolean isTrueValue(String value) {
        return checkValue(value) == Checkable.Result.Everything_is_OK;
    }

    // Accepts an Aspro operation or a decimal integer from 1 to 99. "0", "100" and "ab" are
    // Bad_value.
    @Override
    public Checkable.Result checkValue(String val) {
        if (isAsproOperation(val))
            return Checkable.Result.Everything_is_OK;
        try {
            int valint = Integer.parseInt(val);
            if (valint <= 0 || valint > 99)
                return Checkable.Result.Bad_value;
        } catch (NumberFormatException nfe) {
            return Checkable.Result.Bad_value;
        }
        return Checkable.Result.Everything_is_OK;
    }

    @Override
    public void check(DtErrorCheckListener listener) {
        listener.checkStarted(new DtErrorCheckEvent(this, null));
        checkGSLCode(listener);
        checkTypeValue(listener);
        listener.checkFinished(new DtErrorCheckEvent(this, null)); 
    }

    // Only a null LIBRI is reported; its length or content is not checked here.
    void checkTypeValue(DtErrorCheckListener listener) {
        if (getLIBRI() == null)
            listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.INCORRECT_LIBRARI_TYPE));
    }
}
