/*
 * Static helpers without state: string dates are converted between the two formats by splitting on
 * their separators, and millisecond times are formatted or compared in the default time zone.
 */
package com.pritalia.ui.utils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers. Dates travel as "yyyy-MM-dd" (back end) and show as "dd/MM/yyyy".
 */
public class DateUtils {

    public static String getReadableTime(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    public static boolean isToday(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        // Compares year and day of year on the default calendar, so 23:59 and 00:01 of the next
        // day differ.
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * "1985-04-12" gives "12/04/1985" and "12/04/1985" gives "1985-04-12".
     */
    public static String reverseFormatDate(String date) {
        String[] parts = date.split("[-/]");
        // A dash in the input gives slashes in the output, and the other way round.
        String separator = date.contains("-") ? "/" : "-";
        return parts[2] + separator + parts[1] + separator + parts[0];
    }

    /**
     * {day, month, year} of a "dd/MM/yyyy" date.
     */
    public static int[] getDateValues(String date) {
        String[] parts = date.split("/");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
    }
}
