package com.pritalia.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Better location provider for analytics: the most recent fix any provider of the device knows,
 * taken when the app starts.
 */
public class AnalyticsLocationProvider {

    private static final AnalyticsLocationProvider INSTANCE = new AnalyticsLocationProvider();
    private Location lastLocation;

    public static AnalyticsLocationProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        for (String provider : manager.getProviders(false)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
                    lastLocation = location;
                }
            } catch (SecurityException e) {
                // no location permission: analytics go without a location
            }
        }
    }
}
