package com.telmeno.naosdk.api;

import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.TNAOFIXSTATUS;

/** Callbacks of a location client registered with the engine (or fed by the KML emulator). */
public abstract class INAOLocationClient {
    public abstract void onEnterSite(String siteName);

    public abstract void onExitSite(String siteName);

    public abstract void onError(NAOERRORCODE errorCode, String message);

    public abstract void onNewLocation(LocationFix fix);

    public abstract void onStatusChanged(TNAOFIXSTATUS status);
}
