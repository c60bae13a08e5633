/*
 * Callbacks for BLE list arrays, error codes with messages, an unrecoverable error, Wi-Fi access
 * point and BLE beacon counts, a limited-accuracy notice and the end of a replay.
 */
package com.telmeno.naosdk.api;

import com.telmeno.models.BleList;
import com.telmeno.naosdk.api.external.NAOERRORCODE;

public interface LoggerNaoLocationListener {
    public void onNewNativeBleListArray(BleList bleList);
    public void onError(NAOERRORCODE errorcode, String errorMessage);
    public void onUnrecoverableError();
    public void NotifyWifiAPsNumberUpdate(int num_wifi_aps);
    public void NotifyBleBeaconsNumberUpdate(int num_ble_beacons);
    public void deviceHasLimitedAccuracy();
    public void onReplayComplete();
}
