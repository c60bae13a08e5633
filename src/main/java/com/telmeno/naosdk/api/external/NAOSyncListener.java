package com.telmeno.naosdk.api.external;

/** Result of a site data synchronization, delivered on the main thread. */
public interface NAOSyncListener {
    void onSynchronizationSuccess();

    void onSynchronizationFailure(NAOERRORCODE errorCode, String message);
}
