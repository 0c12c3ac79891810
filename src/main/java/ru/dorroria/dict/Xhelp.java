package ru.dorroria.dict;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Класс, описывающий файл интерактивной
 * справки (элемент <tt>xhelp</tt>).
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "any" })
@XmlRootElement(name = "xhelp")
public class Xhelp implements Serializable
{

	// Match numbered namespace prefixes such as "<ns2:" and "</ns2:". Static fields are not bound
	// by JAXB anyway.
	@XmlTransient
	public static String regexpB = "<ns[0-9]+:"; // регулярное выражение для поиска начала открывающегося тэга
	@XmlTransient
	public static String regexpE = "</ns[0-9]+:";// регулярное выражение для поиска начала закрывающегося тэга

	// lax = true: a child known to the context is unmarshalled into its bound class, and any other
	// child is kept as a DOM element. The field holds one object.
	@XmlAnyElement( lax = true )
	protected Object any;

	/**
	 * Возвращает произвольный объект.
	 * 
	 * @return Произвольный объект.
	 */
	public Object getAny()
	{
		return any;
	}

	/**
	 * Устанавливает произвольный объект.
	 * 
	 * @param value
	 *            Произвольный объект.
	 */
	public void setAny( Object value )
	{
		this.any = value;
	}
}
