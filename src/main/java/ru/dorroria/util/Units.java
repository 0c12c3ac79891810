/*
 * Unit names offered as a list of choices, kept in a public static array.
 */
package ru.dorroria.util;

public class Units
{
	public static String choices[] = {"", "meters", "feet", "meters or feet", "meters per second", "feet per second"
		, "seconds", "milliseconds", "microseconds", "hertz", "radians", "degrees", "decibels", "percentage"};
}
