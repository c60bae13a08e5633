/*
 * Application-side listener that receives analytics errors with a code and message.
 */
package com.telmeno.naosdk.api.external;

public interface NAOAnalyticsListener {
    void onError(NAOERRORCODE errorCode, String message);
}
