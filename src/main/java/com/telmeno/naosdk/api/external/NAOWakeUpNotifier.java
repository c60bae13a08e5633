package com.telmeno.naosdk.api.external;

import android.content.Context;

/**
 * Told of on-site wake-up events by AndroidGeofencingService, which creates the subclass saved by
 * NAOServicesConfig.enableOnSiteWakeUp through its public no-argument constructor.
 */
public abstract class NAOWakeUpNotifier {
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void onEnterGPSArea() {
    }

    public void onExitGPSArea() {
    }

    public void onEnterBeaconArea() {
    }

    public void onExitBeaconArea() {
    }

    public void onExitCoverage() {
    }
}
