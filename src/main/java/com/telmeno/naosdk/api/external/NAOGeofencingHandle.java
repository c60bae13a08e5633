/*
 * Supplies a GeofencingManager as the provider of the shared service-handle base, so the app
 * reaches geofencing through this handle.
 */
package com.telmeno.naosdk.api.external;

import android.content.Context;
import android.support.annotation.NonNull;

import com.telmeno.naosdk.managers.GeofencingManager;

/**
 * Gives the client application the alerts of the <code>Nao</code> geofencing service.
 */
public final class NAOGeofencingHandle extends NAOServiceHandle<GeofencingManager> {
    public NAOGeofencingHandle(Context context, Class<?> clazz, @NonNull String apiKey, @NonNull NAOGeofencingListener listener, @NonNull NAOSensorsListener sensorsListener) {
        // The manager is created at once from the given API key and listeners.
        provider = new GeofencingManager(context, clazz, apiKey, listener, sensorsListener);
    }
}
