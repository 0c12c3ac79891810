/*
 * JAXB adapter that turns an XML date string into a Calendar and back, handing both directions to
 * DatatypeConverter's xsd:date parse and print routines.
 */
package ru.dorroria.dict.adapters;

import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public class AdapterForCalendar extends XmlAdapter<String, Calendar>
{
	//------------------------------------------------------------------------
	//
	//	Methods
	//
	//------------------------------------------------------------------------
	
	public Calendar unmarshal( String v ) 
	{
		return DatatypeConverter.parseDate( v );
	}


	public String marshal( Calendar v ) 
	{
		return DatatypeConverter.printDate( v );
	}

}
