/*
 * Platform kinds for DeviceInfo; Android is the only one listed.
 */
package com.telmeno.naosdk.api;

public enum TMOBILETYPE {
    MOBILE_ANDROID
}
