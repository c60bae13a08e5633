/*
 * Runs once for each delivered geofence intent: it decodes the event, forwards a recognized
 * transition by starting another service, and then stops itself.
 */
package com.telmeno.models;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.telmeno.naosdk.controllers.AndroidGeofencingService;

/**
 * Target of the Play services geofence PendingIntent: passes an enter or exit transition on to
 * AndroidGeofencingService as the extra "event".
 */
public class GeofenceTransition extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event != null && !event.hasError()) {
            int transition = event.getGeofenceTransition();
            // Transitions other than enter and exit, such as dwell, map to null and are dropped
            // without forwarding.
            String name = transition == Geofence.GEOFENCE_TRANSITION_ENTER ? "enter"
                    : transition == Geofence.GEOFENCE_TRANSITION_EXIT ? "exit" : null;
            if (name != null) {
                startService(new Intent(this, AndroidGeofencingService.class).putExtra("event", name));
            }
        }
        // Stopping by startId ends the service only if no newer start request has arrived;
        // START_NOT_STICKY keeps the system from restarting it without an intent.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
