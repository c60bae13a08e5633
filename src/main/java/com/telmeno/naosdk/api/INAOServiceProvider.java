/*
 * Contract for a provider that starts and stops a service (start reporting success as a boolean),
 * gets and sets its power mode, reports errors, runs data sync with a listener and exposes the
 * Android context, API key and main Handler.
 */
package com.telmeno.naosdk.api;

import android.content.Context;
import android.os.Handler;

import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOSyncListener;
import com.telmeno.naosdk.api.external.TPOWERMODE;

public interface INAOServiceProvider {


    public boolean start();

    public void stop();


    public TPOWERMODE getPowerMode();

    void notifyError(NAOERRORCODE errorcode, String errorMessage);

    public void setPowerMode(final TPOWERMODE powerMode);

    Context getApplicationContext();

    String getApiKey();

    Handler getMainHandler();

    abstract public void synchronizeData(NAOSyncListener listener);

}
