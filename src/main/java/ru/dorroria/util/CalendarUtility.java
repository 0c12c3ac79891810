package ru.dorroria.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarUtility {


	/**
	 * Method converting date from string format in Calendar format
	 * @param stringDate date in string format
	 * @param sep character that divides the parts of the date
	 * @return date in Calendar format
	 */
	
	public static Calendar stringToCalendar(String stringDate, char sep) {
		// Starts from the current time, so only year, month and day come from the text; hour,
		// minute and second keep their current values.
		Calendar calendarDate = new GregorianCalendar();
		
		calendarDate.set(Calendar.YEAR, Integer.parseInt(
			stringDate.substring(0, stringDate.indexOf(sep))));
		// Months in the text are 1-based and Calendar months are 0-based, hence the -1. Text
		// without sep throws.
		calendarDate.set(Calendar.MONTH, Integer.parseInt(
			stringDate.substring(stringDate.indexOf(sep) + 1, stringDate.lastIndexOf(sep)))-1);
		calendarDate.set(Calendar.DATE, Integer.parseInt(
			stringDate.substring(stringDate.lastIndexOf(sep) + 1)));
		
		return calendarDate;
	}

	/**
	 * Method converting date from Calendar format in string format
	 * @param calendarDate date in Calendar format
	 * @param sep character that divides the parts of the date
	 * @return date in string format
	 */
	
	public static String calendarToString(Calendar calendarDate, char sep)
	{
		// Month and day are padded to two digits but the year is not. With sep '/', Calendar month
		// 2 and day 7 give "year/03/07".
		return String.valueOf(calendarDate.get(Calendar.YEAR))
			+ sep + adaptingDate(calendarDate.get(Calendar.MONTH) + 1)
			+ sep + adaptingDate(calendarDate.get(Calendar.DATE));
	}

	/**
	 * Method putting zero before number less than 10
	 * @param num number
	 * @return adapted string
	 */
	
	public static String adaptingDate(int num)
	{
		String	adaptedDate	= "";
		
		if (num < 10)
			adaptedDate = "0";
		adaptedDate = adaptedDate + num;
		return adaptedDate;
	}


}
