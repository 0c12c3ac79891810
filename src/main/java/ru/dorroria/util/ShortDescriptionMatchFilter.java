/*
 * Case-insensitive substring match on a NodeData's short description; a null filter becomes empty
 * and matches every NodeData, a DtChapter never matches, and other types throw.
 */
package ru.dorroria.util;

import ru.dorroria.dict.DtChapter;
import ru.dorroria.dict.NodeData;

public class ShortDescriptionMatchFilter extends Filter 
{
	private final String filterString;
	
	public ShortDescriptionMatchFilter(String filter) {
		super(filter);

		if( filter == null )
			filterString = "";
		else
			filterString = filter;
	}

	@Override
	public boolean filter(Object data) {
		// Null data never matches.
		if( data == null )
			return false;
		else if( data instanceof NodeData )
			return ((NodeData)data).getShortDescription().toLowerCase().contains(filterString.toLowerCase());
		else if( data instanceof DtChapter )
			return false;
		else
			throw new UnsupportedOperationException("Unable work with "+data.getClass().getSimpleName());
	}
}
