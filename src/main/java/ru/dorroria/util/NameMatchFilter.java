/*
 * Case-insensitive substring match on a NodeData's toString(); a null filter becomes empty and so
 * matches every NodeData.
 */
package ru.dorroria.util;

import ru.dorroria.dict.NodeData;

public class NameMatchFilter extends Filter
{
	private final String filterString;
	
	public NameMatchFilter(String filter) {
		super(filter);
		
		if( filter == null )
			filterString = "";
		else
			filterString = filter;
	}
	
	@Override
	public boolean filter(Object data) {
		// e.g. filter "Vel" matches a node shown as "velocity".
		if( data == null )
			return false;
		else if( data instanceof NodeData )
			return data.toString().toLowerCase().contains( filterString.toLowerCase() );
		else 
			throw new UnsupportedOperationException("Unable work with "+data.getClass().getSimpleName());
	}
}
