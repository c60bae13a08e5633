package com.telmeno.naosdk.api.external;

/** Error codes reported through the onError and onSyncFailure callbacks. */
public enum NAOERRORCODE {
    GENERIC_ERROR
}
