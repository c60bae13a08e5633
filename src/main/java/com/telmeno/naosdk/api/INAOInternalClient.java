package com.telmeno.naosdk.api;

import com.telmeno.naosdk.api.external.NAOERRORCODE;

/** Callbacks of the internal (logger) client. */
public abstract class INAOInternalClient {
    public abstract void onBleListTranslated(byte[] bitbuffer);

    public abstract void onError(NAOERRORCODE errorCode, String message);
}
