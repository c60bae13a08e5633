package com.pritalia.service.telmeno;

import android.location.Location;

import com.telmeno.naosdk.api.external.NaoAlert;
import com.telmeno.naosdk.api.external.TNAOFIXSTATUS;

/**
 * Listener of NaoServiceProvider: the indoor-location events the app's screens follow.
 */
public interface INaoServiceProvider {
    void onLocationChanged(Location location);

    void onStatusChanged(TNAOFIXSTATUS status);

    void onAlertChanged(String alertName);

    void onFireNaoAlert(NaoAlert alert);

    void onDisplayHeadingCalibration();
}
