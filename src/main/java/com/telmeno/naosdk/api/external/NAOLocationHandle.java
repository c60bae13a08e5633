package com.telmeno.naosdk.api.external;

import android.content.Context;
import android.support.annotation.NonNull;

import com.telmeno.naosdk.managers.LocationManager;

/**
 * Facilitates the use of the <code>Nao</code> location service for providing location information
 * to the Client Application.
 */

public final class NAOLocationHandle extends NAOServiceHandle<LocationManager> {
    /**
     * Sets the inherited provider field. Every base-class method dereferences it, so it must be
     * assigned here, before any of them is called.
     */
    public NAOLocationHandle(Context context, Class<?> clazz, @NonNull String apiKey, @NonNull NAOLocationListener listener, @NonNull NAOSensorsListener sensorsListener){
        provider = new LocationManager(context,clazz,apiKey,listener,sensorsListener);
    }

    public String getDatabaseVersions() {
                return provider.getDatabaseVersions();
    }
}
