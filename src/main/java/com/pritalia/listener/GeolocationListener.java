package com.pritalia.listener;

import android.location.Location;

import com.telmeno.naosdk.api.external.TNAOFIXSTATUS;

/**
 * Listener of GeolocationService: the indoor positions, alert names and fix status.
 */
public interface GeolocationListener {

    void onLocationChanged(Location location);

    void onAlertChanged(String alertName);

    void onStatusChanged(TNAOFIXSTATUS status);
}
