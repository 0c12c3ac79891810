/*
 * JAXB adapter that maps a Rectangle to a single XML string and back. The text format is defined
 * entirely by DtReader's parseRectangle and printRectangle, so any change to it belongs there.
 */
package ru.dorroria.dict.adapters;

import java.awt.Rectangle;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import ru.dorroria.dict.DtReader;

public class AdapterForRectangle extends XmlAdapter<String, Rectangle> 
	{
		//-----------------------------------------------------------------------
		//
		//	Methods
		//
		//-----------------------------------------------------------------------

		public Rectangle unmarshal( String v ) 
		{
			return DtReader.parseRectangle( v );
		}


		public String marshal( Rectangle v ) 
		{
			return DtReader.printRectangle( v );
		}

	}
