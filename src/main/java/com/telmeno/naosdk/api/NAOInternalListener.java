/*
 * Callbacks for a changed BLE list, new BLE beacon and Wi-Fi access point counts, a
 * limited-accuracy notice, errors with code and message, and replay completion.
 */
package com.telmeno.naosdk.api;

import com.telmeno.models.BleList;
import com.telmeno.naosdk.api.external.NAOERRORCODE;

public interface NAOInternalListener {

    void onBleListChanged(BleList bleList);

    void onBleBeaconsNumberChanged(int num_ble_beacons);

    void deviceHasLimitedAccuracy();

    void onError(NAOERRORCODE errorcode, String errorMessage);
    void onReplayComplete();
    void onWifiAPsNumberChanged(int num_wifi_aps);
}
