/*
 * Builds menu entries that belong to a DtParMenu. The constructor appends the new item to the
 * parent's getItems list and uses a default-constructed code when none is given, and the rectangle
 * getters always return fresh empty rectangles.
 */
package ru.dorroria.dict;

import java.awt.Rectangle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Менюшный параметр, который может являться элементом в DtParMenu.
 *
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType (name = "ParMenuItem")
public class DtParMenuItem extends DtParameter {

    public DtParMenuItem() {
        super();
    }

    public DtParMenuItem(DtParMenu parent, String id, DtGSLCode gsl) throws DictException {
        super(parent, id, (gsl == null ? new DtGSLCode() : gsl), new Rectangle(), new Rectangle());
        parent.getItems().add(this);
    }

    @Override
    public Rectangle getRectangle() {
        return new Rectangle();
    }

    @Override
    public Rectangle getSmallRectangle() {
        return new Rectangle();
    }

    @Override
    public String getName(String language) {
        // Items of a script menu take their name from the description filled from the script line,
        // whatever the language.
        if (getParent() instanceof DtParMenu && ((DtParMenu)getParent()).isSetScriptName())
                return getDescription().getName();
        return super.getName(language);
    }
}
