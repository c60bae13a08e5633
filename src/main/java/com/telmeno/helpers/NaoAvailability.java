package com.telmeno.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.telmeno.naosdk.managers.NaoServiceManager;

/** Whether the SDK's bound service and its NaoContext can be used. */
public class NaoAvailability {
    /** Key whose data lives in the "internalKey" directory instead of a directory named after the key. */
    public static final String INTERNAL_KEY = "internalKey";
    private static final long BIND_TIMEOUT_MS = 10000;

    public static boolean isInternalKey(String key) {
        return INTERNAL_KEY.equals(key);
    }

    /** Non-blocking: true while the bound service holds a NaoContext. */
    public static boolean isAvailable(Context context) {
        NaoServiceManager service = NaoServiceManager.getService();
        return service != null && service.getNaoContext() != null;
    }

    /**
     * For worker threads: waits up to 10 s for the asynchronous bind (published on the main thread)
     * to give a NaoContext.
     */
    public static boolean isAvailable() {
        long end = System.currentTimeMillis() + BIND_TIMEOUT_MS;
        while (!isAvailable(null)) {
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    public static boolean isServiceDeclared(Context context, String className) {
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(context, className), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isServiceAvailable(Context context, String className) {
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            return false;
        }
        return isServiceDeclared(context, className);
    }
}
