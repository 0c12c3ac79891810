/*
 * Abstract base for descriptive text that exposes a name, help content and a short help string.
 * JAXB maps it by field and learns of DtNativeDescription as a concrete subtype through
 * XmlSeeAlso.
 */
package ru.dorroria.dict;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/** Интерфейс описания. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Description")
@XmlSeeAlso({DtNativeDescription.class})

public abstract class DtDescription implements Serializable
{
	/** Получить описание или короткий вариант описания */
	public abstract String getName();

	/** Получить описание в виде XHTMLStr */
	public abstract String getXhelpStr();
    public abstract Object getHelp();
    public abstract boolean isXHTML();
    public abstract String getShorthelp();
}
