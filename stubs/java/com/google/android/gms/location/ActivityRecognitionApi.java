// Stand-in for Google Play services (play-services-location): the ActivityRecognitionApi. It has no
// motion model: it follows Android's own location (LocationManager, GPS provider) and reads the
// activity from the speed (at least 5 m/s in a vehicle, at least 0.5 m/s on foot, else still),
// sending the registered PendingIntent with the result on each fix (one detection per fix).
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class ActivityRecognitionApi {
    private Context context;
    private PendingIntent pendingIntent;
    private Location previous;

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

    ActivityRecognitionApi() {
    }

    public synchronized PendingResult<Status> requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis, PendingIntent callbackIntent) {
        // Only the client's context is used, so the client need not be connected, whereas Play
        // services throws IllegalStateException for a client that is not connected yet.
        context = client.getContext();
        pendingIntent = callbackIntent;
        previous = null;
        try {
            locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, detectionIntervalMillis, 0f, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            return new PendingResult<>(new Status(Status.ERROR, e.getMessage()));
        }
        return new PendingResult<>(new Status(Status.SUCCESS, "SUCCESS"));
    }

    public synchronized PendingResult<Status> removeActivityUpdates(GoogleApiClient client, PendingIntent callbackIntent) {
        context = client.getContext();
        locationManager().removeUpdates(listener);
        pendingIntent = null;
        return new PendingResult<>(new Status(Status.SUCCESS, "SUCCESS"));
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private synchronized void onLocation(Location location) {
        float speed = location.hasSpeed() ? location.getSpeed()
                : previous == null || location.getTime() <= previous.getTime() ? 0f
                : previous.distanceTo(location) * 1000f / (location.getTime() - previous.getTime());
        previous = location;
        int type = speed >= 5f ? DetectedActivity.IN_VEHICLE : speed >= 0.5f ? DetectedActivity.ON_FOOT : DetectedActivity.STILL;
        if (pendingIntent == null) return;
        try {
            pendingIntent.send(context, 0, new Intent().putExtra(ActivityRecognitionResult.EXTRA_TYPE, type));
        } catch (PendingIntent.CanceledException e) {
            android.util.Log.w("ActivityRecognitionApi", "activity intent cancelled: " + e);
        }
    }
}
