package com.telmeno.naosdk.api;

/** Asked by the engine to have a sensor turned on, and told when it is. */
public abstract class ISensorRequestListener {
    public abstract void onBleActivated();

    public abstract void onCompassCalibrated();

    public abstract void onLocationActivated();

    public abstract void onWifiActivated();

    public abstract void onRequestedBle(String message);

    public abstract void onRequestedCompassCalibration(String message);

    public abstract void onRequestedLocation(String message);

    public abstract void onRequestedWifi(String message);
}
