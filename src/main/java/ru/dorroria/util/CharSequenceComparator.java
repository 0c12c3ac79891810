/*
 * Tests whether one character sequence starts with another. compare returns 0 when o2 is a prefix
 * of o1, or when both are null, and a negative code otherwise; includes is built on that result.
 */
package ru.dorroria.util;

import java.util.Comparator;

public class CharSequenceComparator
	implements
		Comparator<CharSequence>			
{
	private static final CharSequenceComparator csc =
		new CharSequenceComparator();

	
	public static boolean includes( CharSequence big, CharSequence small )
	{
		return csc.compare( big, small ) == 0;
	}
	
	public int compare( CharSequence o1, CharSequence o2 )
	{
		if( o1 == null && o2 == null )
			return 0;
		
		if( o1 == null || o2 == null )
			return -1;
		
		if( o1.length() < o2.length() )
			return -3;
		
		if( o1.subSequence( 0, o2.length() ).equals(
			 o2.subSequence( 0, o2.length() ) ) )
			return 0;

		return -4;
	}

}
