/*
 * Provides a static helper that parses text in day.month.year hour:minute form with the given
 * locale, throwing ParseException when the text does not match.
 */
package com.lanvitix.amtool.android;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Const {

	/**
	 * Parse a date String into Date according to the given locale.
	 * @param date
	 * @param locale
	 * @return
	 * @throws ParseException
	 */
	public static Date dateParser(String date, Locale locale) throws ParseException {
		SimpleDateFormat formater = new SimpleDateFormat("dd.MM.yyyy HH:mm", locale);
		return formater.parse(date);
	}
}
