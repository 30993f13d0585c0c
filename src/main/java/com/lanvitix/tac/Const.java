/*
 * Parses strings in the day.month.year hour:minute form, such as the JSON date field, into Date
 * values using a caller-given locale.
 */
package com.lanvitix.tac;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Const {

    /**
     * Parses a date in the format dd.MM.yyyy HH:mm.
     */
    public static Date dateParser(String dateString, Locale locale) throws ParseException {
        SimpleDateFormat formater = new SimpleDateFormat("dd.MM.yyyy HH:mm", locale);
        return formater.parse(dateString);
    }
}
