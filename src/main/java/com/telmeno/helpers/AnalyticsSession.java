/*
 * Singleton key-value store that keeps every value in an in-memory map and, once a context has
 * been seen, also in the "nao_session" SharedPreferences file. Reads prefer the preferences and
 * fall back to the map, so values set before any context was known stay readable only in this
 * process. A context comes from init, saveValue or a read that passes one; getLong and getBoolean
 * pass none and depend on an earlier one.
 */
package com.telmeno.helpers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's session store. Values are kept in the app's preferences once a context is known, so
 * they outlive the process (the geofencing service reads them when the OS wakes the app).
 */
public class AnalyticsSession {
    private static final AnalyticsSession instance = new AnalyticsSession();
    private final Map<String, Object> memory = new HashMap<>();
    private SharedPreferences prefs;

    public static AnalyticsSession getInstance() {
        return instance;
    }

    public void init(ContextWrapper context) {
        prefs(context);
    }

    public void init(String key, String value) {
        setValue(key, value);
    }

    /** Analytics counters are kept by the engine; the stored values are not analytics and stay. */
    public void reset() {
    }

    private synchronized SharedPreferences prefs(Context context) {
        if (prefs == null && context != null) {
            // The application context is used so the store does not hold an activity; the file is
            // opened once and then reused.
            prefs = context.getApplicationContext().getSharedPreferences("nao_session", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    private synchronized void put(String key, Object value) {
        memory.put(key, value);
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        // null removes the key; Long and Boolean keep their type so the typed getters still
        // recognise them, and any other value is stored as its string.
        if (value == null) editor.remove(key);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else editor.putString(key, value.toString());
        // apply writes to disk in the background, but later reads through prefs see the new value
        // at once.
        editor.apply();
    }

    private synchronized Object get(String key, Context context) {
        SharedPreferences p = prefs(context);
        // getAll returns the stored type, so a value written by setLong comes back as a Long;
        // getLong gives 0 for any other type.
        if (p != null && p.contains(key)) return p.getAll().get(key);
        return memory.get(key);
    }

    public void setValue(String key, String value) {
        put(key, value);
    }

    public void saveValue(String key, String value, Context context) {
        prefs(context);
        put(key, value);
    }

    public Object loadValue(String key, Context context) {
        return get(key, context);
    }

    public String getString(String key, Context context) {
        Object value = get(key, context);
        return value == null ? null : value.toString();
    }

    public long getLong(String key) {
        Object value = get(key, null);
        return value instanceof Long ? (Long) value : 0L;
    }

    public void setLong(String key, long value) {
        put(key, value);
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(get(key, null));
    }

    public void setBoolean(String key, boolean value) {
        put(key, value);
    }
}
