/*
 * Each instance logs under one fixed tag, the simple name of the class given to getLogger.
 * Messages go through String.valueOf, so a null message is logged as "null" instead of failing.
 */
package com.pritalia.helper;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log, tagged with the simple name of the owning class.
 */
public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    /**
     * A new Logger is built on every call; for DownloaderService the tag is "DownloaderService".
     */
    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    public void d(String message) {
        Log.d(tag, String.valueOf(message));
    }

    public void i(String message) {
        Log.i(tag, String.valueOf(message));
    }

    public void w(String message) {
        Log.w(tag, String.valueOf(message));
    }

    public void e(String message) {
        Log.e(tag, String.valueOf(message));
    }

    public void e(String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }
}
