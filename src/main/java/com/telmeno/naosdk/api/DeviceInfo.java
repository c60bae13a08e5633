/*
 * Immutable set of device and app identity strings plus the platform type, built in one
 * constructor call and exposed only to its package through fields without getters.
 */
package com.telmeno.naosdk.api;

/** Description of the device, handed to the engine at creation. */
public class DeviceInfo {
    final TMOBILETYPE type;
    final String deviceName;
    final String deviceId;
    final String userAgent;
    final String osVersion;
    final String packageName;

    public DeviceInfo(TMOBILETYPE type, String deviceName, String deviceId, String userAgent, String osVersion, String packageName) {
        this.type = type;
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.userAgent = userAgent;
        this.osVersion = osVersion;
        this.packageName = packageName;
    }
}
