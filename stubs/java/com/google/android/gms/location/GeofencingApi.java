// Stand-in for Google Play services (play-services-location): the GeofencingApi. It keeps the
// registered geofences for the process, follows Android's own location (LocationManager, GPS
// provider) and, when it enters or leaves a geofence, sends the registered PendingIntent with the
// transition, as Play services does.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingApi {
    private final Map<String, Geofence> geofences = new LinkedHashMap<>();
    private final Map<String, PendingIntent> intents = new LinkedHashMap<>();
    private final Map<String, Boolean> inside = new LinkedHashMap<>();
    private Context context;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    GeofencingApi() {
    }

    public synchronized PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        context = client.getContext();
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Geofencing needs ACCESS_FINE_LOCATION");
        }
        for (Geofence g : request.geofences) {
            geofences.put(g.requestId, g);
            intents.put(g.requestId, pendingIntent);
            inside.remove(g.requestId);
        }
        // Follows the GPS provider alone, with no interval or distance limit; Play services uses
        // its fused location, which also draws on Wi-Fi and cell networks.
        locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, Looper.getMainLooper());
        // Always reports success; Play services can fail, for instance with more than 100
        // geofences for the app.
        return new PendingResult<>(new Status(Status.SUCCESS, "SUCCESS"));
    }

    public synchronized PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> requestIds) {
        context = client.getContext();
        for (String id : requestIds) {
            geofences.remove(id);
            intents.remove(id);
            inside.remove(id);
        }
        if (geofences.isEmpty()) locationManager().removeUpdates(listener);
        return new PendingResult<>(new Status(Status.SUCCESS, "SUCCESS"));
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private synchronized void onLocation(Location location) {
        float[] distance = new float[1];
        for (Geofence g : geofences.values()) {
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), g.latitude, g.longitude, distance);
            boolean in = distance[0] <= g.radius;
            Boolean was = inside.put(g.requestId, in);
            // The first location only reports an enter, as with the initial trigger INITIAL_TRIGGER_ENTER.
            if ((was == null && in) || (was != null && was != in)) {
                int transition = in ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                if ((g.transitionTypes & transition) != 0) send(intents.get(g.requestId), transition);
            }
        }
    }

    private void send(PendingIntent pendingIntent, int transition) {
        try {
            // The intent carries only the transition; Play services also puts in the triggering
            // geofences and location.
            pendingIntent.send(context, 0, new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, transition));
        } catch (PendingIntent.CanceledException e) {
            android.util.Log.w("GeofencingApi", "geofence intent cancelled: " + e);
        }
    }
}
