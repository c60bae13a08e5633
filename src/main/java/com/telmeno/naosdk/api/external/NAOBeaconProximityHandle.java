package com.telmeno.naosdk.api.external;

import android.content.Context;
import android.support.annotation.NonNull;

import com.telmeno.naosdk.managers.BeaconRegionClient;

/**
 * Gives the client application the beacon proximity events of the <code>Nao</code> service.
 */
public final class NAOBeaconProximityHandle extends NAOServiceHandle<BeaconRegionClient> {
    public NAOBeaconProximityHandle(Context context, Class<?> clazz, @NonNull String apiKey, @NonNull NAOBeaconProximityListener listener, @NonNull NAOSensorsListener sensorsListener) {
        provider = new BeaconRegionClient(context, clazz, apiKey, listener, sensorsListener);
    }
}
