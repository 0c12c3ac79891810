/*
 * Implements a display-only comment parameter. It is built with an empty small rectangle. Parsing
 * consumes the heap text before the value position and always reports "1", so a comment never
 * fails to match.
 */
package ru.dorroria.dict;

import java.awt.Rectangle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Комментарий. Используется только для отображения.
 */
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "ParComment")
public class DtParComment extends DtParameter
{
    public DtParComment()
    {
        super ();
    }

    public DtParComment(DtGroup parent, String id, DtGSLCode gsl, Rectangle rect)
            throws DictException
    {
        super (parent, id, gsl, rect, new Rectangle ());
    }

    protected String parseValue(StringBuilder heap, String code,
            int beginingOfValue)
    {
        heap.delete(0, beginingOfValue);
        return "1";
    }
}
