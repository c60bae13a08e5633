/*
 * Gives the engine device facts from android.os.Build and the ANDROID_ID secure setting, and
 * checks whether this process or its current IPC caller holds a permission.
 */
package com.telmeno.helpers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/** Device facts for the engine, and permission checks. */
public class DeviceHelper {
    private final ContextWrapper context;

    public DeviceHelper(ContextWrapper context) {
        this.context = context;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public String getModelName() {
        return Build.MODEL;
    }

    /**
     * ANDROID_ID changes after a factory reset and, from Android 8 on, differs per app signing key
     * and user.
     */
    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
