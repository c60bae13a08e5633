/*
 * Application-side listener that receives beacon reporting errors with a code and message.
 */
package com.telmeno.naosdk.api.external;

public interface NAOBeaconReportingListener {
    void onError(NAOERRORCODE errorCode, String message);
}
