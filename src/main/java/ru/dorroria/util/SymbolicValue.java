/*
 * Holds a string value and tests whether a string has a '{' before a '}'.
 */
package ru.dorroria.util;

public class SymbolicValue extends AbstractValue
{
	public static boolean isSymbolic(String value) {
		if( value == null )
			return false;
		
		int start, end;
		
		start = value.indexOf('{');
		end = value.indexOf('}');
		
		// Only first occurrences count: "a}{b}" gives false, "{x}" gives true.
		return ( (start >= 0) && (end >= 0) && (start < end) );
	}
	
	private String myValue;
	
	public SymbolicValue(String value) {
		super();
		myValue = value;
	}
	
	@Override
	public void setValue(String value) {
		myValue = value;
	}
	
	@Override
	public String toString() {
		return myValue;
	}
}
