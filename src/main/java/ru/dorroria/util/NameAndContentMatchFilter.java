/*
 * Matches a NodeData only when its name contains the first string and its short description
 * contains the second, both ignoring case.
 */
package ru.dorroria.util;

import ru.dorroria.dict.NodeData;

public class NameAndContentMatchFilter extends Filter
{
	private final Filter nameFilter;
	private final Filter contentFilter;
	
	public NameAndContentMatchFilter(String nameFilter, String contentFilter) {
		// The base filter string is empty; matching uses only the two inner filters.
		super("");
		this.nameFilter = new NameMatchFilter( nameFilter );
		this.contentFilter = new ShortDescriptionMatchFilter( contentFilter );
	}
	
	@Override
	public boolean filter(Object data) {
		if( data == null )
			return false;
		else if( data instanceof NodeData )
			return nameFilter.filter(data) && contentFilter.filter(data);
		else
			throw new UnsupportedOperationException("Unable work with "+data.getClass().getSimpleName());
	}
}
