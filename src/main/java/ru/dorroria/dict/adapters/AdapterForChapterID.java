/*
 * JAXB adapter that maps a chapter identifier string in XML to a DtChapter and back. Both
 * directions are handed to static helpers on DtReader, which own the actual format.
 */
package ru.dorroria.dict.adapters;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import ru.dorroria.dict.DtChapter;
import ru.dorroria.dict.DtReader;

public class AdapterForChapterID extends XmlAdapter<String, DtChapter> 
	{
		//-----------------------------------------------------------------------
		//
		//	Methods
		//
		//-----------------------------------------------------------------------

		public DtChapter unmarshal( String v ) 
		{
			return DtReader.parseDtChapterID( v );
		}


		public String marshal( DtChapter v ) 
		{
			return DtReader.printDtChapterID( v );
		}

	}
