/*
 * Encodes a byte array as text, three characters per byte, and decodes it again. Decoding uses a
 * map from hex digit to value, built once from the same table.
 */
package ru.dorroria.util;

import java.util.HashMap;
import java.util.Map;

public class ByteUtils
{
	private static final char []	hex	= new char[]{ 
		'0', '1', '2', '3', '4', '5', '6', '7', 
		'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	private static final Map<Character, Byte>	hashMap	= new HashMap<Character, Byte>();
	
	static
	{
		for( Byte i = 0; i < hex.length; i++ )
			hashMap.put( new Character( hex[i] ), i );
	}
	
	public static StringBuffer encodeBytes( byte[] array )
	{
		int	length	= array.length * 3;
		StringBuffer	result	= new StringBuffer( length );
		
		result.setLength( length );
		
		for( int i = 0; i < array.length; i++ )
		{
			int	pos	= 3 * i;
			
			result.setCharAt( pos, '#' );
			
			// Adding 128 shifts the signed range -128..127 to 0..255, which fits two hex digits;
			// for example -1 becomes 127 and is written as #7F.
			int	number	= array[i] + 128;
			
			char ch = hex[number / 16];
			result.setCharAt( pos + 1, ch );
			
			ch = hex[number % 16];
			result.setCharAt( pos + 2, ch );
		}
		
		return result;
	}
	
	public static byte[] decodeBytes( StringBuffer str )
	{
		if( str == null )
			return null;
		
		// Integer division drops any trailing partial group, and the '#' of each group is never
		// read. Any digit other than 0-9 or uppercase A-F is missing from the map, so unboxing the
		// lookup throws NullPointerException.
		byte[]	result	= new byte[str.length() / 3];
		
		for( int i = 0; i < result.length; i++ )
		{
			int	pos	= 3 * i;
			
			int	number		=
				hashMap.get( str.charAt( pos + 1 ) );
			
			number *= 16;
				
			number += hashMap.get( str.charAt( pos + 2 ) );
				
			number -= 128;
				
			result[i] = ( byte )number;
		}
		
		return result;
	}
}
