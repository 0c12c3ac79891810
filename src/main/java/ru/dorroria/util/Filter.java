/*
 * Base for predicates over any object; the constructor ignores its argument.
 */
package ru.dorroria.util;

public abstract class Filter {
	public Filter(String filter) {}
	public abstract boolean filter(Object obj);
}
