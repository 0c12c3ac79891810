/*
 * Base for serializable values that are set from a String and rendered back as one.
 */
package ru.dorroria.util;

import java.io.Serializable;

public abstract class AbstractValue
	implements
		Serializable
{
	abstract public void setValue( String s );
	
	abstract public String toString();

}
