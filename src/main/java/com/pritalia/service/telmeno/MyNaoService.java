/*
 * Android service, built on the SDK's service manager, that creates a location handle on startup
 * using the configured API key and starts a data synchronization. The results of that
 * synchronization come back to this same object through its sync callbacks. A successful sync
 * registers on-site wake-up with URWakeUpNotifier as the receiver class, and a failed one is only
 * logged. Destroying the service unregisters wake-up with the same key. The location and sensor
 * callbacks it must implement are empty, so the handle created here serves only to run the
 * synchronization.
 */
package com.pritalia.service.telmeno;

import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOLocationHandle;
import com.telmeno.naosdk.api.external.NAOLocationListener;
import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.api.external.NAOServicesConfig;
import com.telmeno.naosdk.api.external.NAOSyncListener;
import com.telmeno.naosdk.api.external.NAOWakeUpRegistrationListener;
import com.telmeno.naosdk.api.external.TNAOFIXSTATUS;
import com.telmeno.naosdk.api.external.TNAOWAKEUP_REGISTER_STATUS;
import com.telmeno.naosdk.managers.NaoServiceManager;
import com.pritalia.datas.Config;
import com.pritalia.helper.Logger;

public class MyNaoService extends NaoServiceManager implements NAOSyncListener, NAOSensorsListener, NAOLocationListener {

    private static final Logger LOGGER = Logger.getLogger(MyNaoService.class);

    @Override
    public void onCreate() {
        super.onCreate();

        // The handle is a local, so nothing here keeps a reference to it after onCreate returns.
        // The service passes itself as both the location listener and the sensors listener, and
        // passes its own class as the service class argument.
        final NAOLocationHandle locationHandle = new NAOLocationHandle(getApplicationContext(),
                MyNaoService.class,
                Config.getInstance().getGeolocTelmenoApiKey(),
                this,
                this);

        // This service is also the sync listener, so the outcome arrives in
        // onSynchronizationSuccess or onSynchronizationFailure below. Wake-up is enabled only on
        // success.
        locationHandle.synchronizeData(this);
    }

    @Nullable
    @Override
    public IBinder onBind(final Intent intent) {
        LOGGER.d("onBind");
        return super.onBind(intent);
    }

    @Override
    public void onDestroy() {
        // Wake-up is disabled with the same API key that onSynchronizationSuccess used to enable
        // it. The status listener only logs the reported reason and description.
        super.onDestroy();
        // Disabling WakeUp
        NAOServicesConfig.disableOnSiteWakeUp(getApplicationContext(),
                Config.getInstance().getGeolocTelmenoApiKey(),
                new NAOWakeUpRegistrationListener() {
                    @Override
                    public void onStatusChanged(TNAOWAKEUP_REGISTER_STATUS reason, String description) {
                        LOGGER.i(reason.name() + ":" + description);
                    }
                });
    }

    @Override
    public void onError(final NAOERRORCODE errorcode, final String description) {
    }

    @Override
    public void onLocationChanged(final Location location) {
    }

    @Override
    public void onLocationStatusChanged(final TNAOFIXSTATUS status) {
    }

    @Override
    public void onEnterSite(final String s) {
    }

    @Override
    public void onExitSite(final String s) {
    }

    @Override
    public void requiresCompassCalibration() {
    }

    @Override
    public void requiresWifiOn() {
    }

    @Override
    public void requiresBLEOn() {
    }

    @Override
    public void requiresLocationOn() {
    }

    @Override
    public void onSynchronizationSuccess() {
        // URWakeUpNotifier is named as the class that receives the wake-up events registered here,
        // which include entering and leaving beacon areas.
        NAOServicesConfig.enableOnSiteWakeUp(getApplicationContext(),
                Config.getInstance().getGeolocTelmenoApiKey(),
                URWakeUpNotifier.class,
                new NAOWakeUpRegistrationListener() {
                    @Override
                    public void onStatusChanged(TNAOWAKEUP_REGISTER_STATUS reason, String description) {
                        LOGGER.i(reason.name() + ":" + description);
                    }
                });
    }

    @Override
    public void onSynchronizationFailure(final NAOERRORCODE errorcode, final String description) {
        LOGGER.e(errorcode.name() + ":" + description);
    }
}
