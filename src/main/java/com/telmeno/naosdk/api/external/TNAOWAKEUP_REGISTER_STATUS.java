package com.telmeno.naosdk.api.external;

/** Outcome of an on-site wake-up (GPS geofence) registration or unregistration. */
public enum TNAOWAKEUP_REGISTER_STATUS {
    REGISTERED,
    UNREGISTERED,
    REGISTER_ERROR,
    UNREGISTER_ERROR
}
