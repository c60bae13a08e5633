package com.telmeno.naosdk.api.external;

/** Told when the SDK needs a sensor that is off. */
public interface NAOSensorsListener {
    void requiresCompassCalibration();

    void requiresWifiOn();

    void requiresBLEOn();

    void requiresLocationOn();
}
