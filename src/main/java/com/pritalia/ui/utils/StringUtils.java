/*
 * Null-safe string checks: null and "" both count as empty, and an email is valid when, once
 * trimmed, it has a single @, no whitespace, and a dot with text on each side somewhere after the
 * @; null is invalid.
 */
package com.pritalia.ui.utils;

import java.util.regex.Pattern;

/**
 * String checks used across the app.
 */
public class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isEmailValid(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isEmailInvalid(String email) {
        return !isEmailValid(email);
    }
}
