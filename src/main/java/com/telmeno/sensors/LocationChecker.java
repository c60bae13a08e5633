/*
 * Treats location as on when either the GPS or the network provider is enabled; a missing location
 * service reads as off, and no other provider is checked.
 */
package com.telmeno.sensors;

import android.content.Context;
import android.content.ContextWrapper;
import android.location.LocationManager;

/** Whether Android's location (GPS or network provider) is on. */
public class LocationChecker {
    public static boolean isLocationEnabled(ContextWrapper context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
