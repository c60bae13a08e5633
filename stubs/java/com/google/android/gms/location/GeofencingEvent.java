// Stand-in for Google Play services (play-services-location): GeofencingEvent, read from the
// intent the stand-in GeofencingApi sends on a transition.
package com.google.android.gms.location;

import android.content.Intent;

public class GeofencingEvent {
    static final String EXTRA_TRANSITION = "com.google.android.gms.location.EXTRA_TRANSITION";

    private final int transition;

    private GeofencingEvent(int transition) {
        this.transition = transition;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return intent == null ? null : new GeofencingEvent(intent.getIntExtra(EXTRA_TRANSITION, -1));
    }

    public boolean hasError() {
        return transition < 0;
    }

    public int getGeofenceTransition() {
        return transition;
    }
}
