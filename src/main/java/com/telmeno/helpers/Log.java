/*
 * restricted logs at debug level, and alwaysWarn and alwaysError at warning and error; writeToLog
 * always warns, and forwards "tag : msg" to the engine only while the bound service holds a
 * NaoContext.
 */
package com.telmeno.helpers;

import com.telmeno.naosdk.managers.NaoServiceManager;

/** SDK logging over android.util.Log; writeToLog also keeps the line in the engine's log. */
public class Log {
    public static void restricted(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void alwaysWarn(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void alwaysError(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void writeToLog(String tag, String msg) {
        alwaysWarn(tag, msg);
        NaoServiceManager service = NaoServiceManager.getService();
        if (service != null && service.getNaoContext() != null) {
            service.getNaoContext().serviceManager.writeToLog(tag + " : " + msg);
        }
    }
}
