/*
 * Defines the buffer parameter numbered 0. Both constructors fix that number through the inherited
 * buffer class, and a static helper builds its GSL code.
 */
package ru.dorroria.dict;

import java.awt.Rectangle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Параметр Buffer с номером 0
 *
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType (name = "ParMainBuffer")
public class DtParMainBuffer extends DtParAuxBuffer implements Checkable {

    public DtParMainBuffer() {
        super();
        setNumber((byte)0);
    }

    public DtParMainBuffer(DtGroup parent, String id, Rectangle rect, Rectangle smallRect, BufferType type) throws DictException {
        super(parent, id, rect, smallRect, type, (byte)0);
    }

    // The returned code's value is always "BUFF=#,", whatever buffer type is passed.
    public static DtGSLCode generateMainBufGSL(BufferType bufType) {
        DtGSLCode gsl = new DtGSLCode();
        gsl.setValue("BUFF=#,");
        return gsl;
    }


}
