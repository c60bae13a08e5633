package com.telmeno.naosdk.api;

/** Sensor families the engine asks the platform for (NAOServicesConfig.setSensorBypass takes the names). */
public enum TSENSORTYPE {
    WIFI,
    BLE,
    MAGNETIC
}
