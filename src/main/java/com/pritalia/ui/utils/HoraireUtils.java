package com.pritalia.ui.utils;

import java.util.Locale;

/**
 * Opening hours helpers; they write days and times in the locale set at start.
 */
public class HoraireUtils {

    private static Locale locale = Locale.getDefault();

    public static void initWithLocale(Locale newLocale) {
        locale = newLocale;
    }
}
