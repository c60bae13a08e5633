/*
 * Reads and writes single values in a named, private SharedPreferences file. prefs() reopens the
 * file on every call, so callers never hold a SharedPreferences object. Each put commits with
 * apply(), which updates the in-memory values at once and writes to disk in the background, so a
 * get right after a put sees the new value. The getters return the stored value, or the given
 * default when the key is absent.
 */
package com.pritalia.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static typed access to a named private SharedPreferences file.
 */
public class BaseSharedPreferencesHelper {

    private static SharedPreferences prefs(Context ctx, String prefsName) {
        return ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * The boxed Boolean, Float and Long parameters here and below are unboxed when passed on, so a
     * null default or value throws NullPointerException. Reading a key stored with another type
     * throws ClassCastException.
     */
    public static Boolean getBoolean(Context ctx, String prefsName, String key, Boolean defaultValue) {
        return prefs(ctx, prefsName).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context ctx, String prefsName, String key, Boolean value) {
        prefs(ctx, prefsName).edit().putBoolean(key, value).apply();
    }

    public static Float getFloat(Context ctx, String prefsName, String key, Float defaultValue) {
        return prefs(ctx, prefsName).getFloat(key, defaultValue);
    }

    public static void putFloat(Context ctx, String prefsName, String key, Float value) {
        prefs(ctx, prefsName).edit().putFloat(key, value).apply();
    }

    /**
     * Unlike its neighbours, this getter takes and returns a primitive int, so no null can reach
     * it.
     */
    public static int getInt(Context ctx, String prefsName, String key, int defaultValue) {
        return prefs(ctx, prefsName).getInt(key, defaultValue);
    }

    public static void putInt(Context ctx, String prefsName, String key, int value) {
        prefs(ctx, prefsName).edit().putInt(key, value).apply();
    }

    public static Long getLong(Context ctx, String prefsName, String key, Long defaultValue) {
        return prefs(ctx, prefsName).getLong(key, defaultValue);
    }

    public static void putLong(Context ctx, String prefsName, String key, Long value) {
        prefs(ctx, prefsName).edit().putLong(key, value).apply();
    }

    public static String getString(Context ctx, String prefsName, String key, String defaultValue) {
        return prefs(ctx, prefsName).getString(key, defaultValue);
    }

    public static void putString(Context ctx, String prefsName, String key, String value) {
        prefs(ctx, prefsName).edit().putString(key, value).apply();
    }

    /**
     * Removing a missing key changes nothing, and a later get for that key returns its default.
     */
    public static void remove(Context ctx, String prefsName, String key) {
        prefs(ctx, prefsName).edit().remove(key).apply();
    }
}
