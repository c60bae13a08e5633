/*
 * Wake-up receiver registered by MyNaoService after a successful sync. It starts SmartParkService
 * on entering a beacon area and stops it on leaving, logging each change to the SmartPark file.
 * The GPS-area callbacks only log and then call the base class.
 */
package com.pritalia.service.telmeno;

import android.content.Intent;

import com.telmeno.naosdk.api.external.NAOWakeUpNotifier;
import com.pritalia.helper.Logger;
import com.pritalia.service.SmartParkService;
import com.pritalia.ui.utils.FileUtils;

public class URWakeUpNotifier extends NAOWakeUpNotifier {

    private static final Logger LOGGER = Logger.getLogger(URWakeUpNotifier.class);

    @Override
    public void onExitBeaconArea() {
        LOGGER.d("onExitBeaconArea");

        // Without a context, nothing is stopped or written to the file; only the debug line above
        // is logged.
        if (getContext() != null) {
            LOGGER.i("SmartPark: stop SmartParkService");
            getContext().stopService(new Intent(getContext(), SmartParkService.class));
            FileUtils.saveSmartParkLog(getContext(), "Unregister from SmartParkService");
        }

        // The base handler runs after the service is stopped. onEnterBeaconArea, by contrast,
        // never calls the base class.
        super.onExitBeaconArea();
    }

    @Override
    public void onEnterGPSArea() {
        LOGGER.d("onEnterGPSArea");
        super.onEnterGPSArea();
    }

    @Override
    public void onExitGPSArea() {
        LOGGER.d("onExitGPSArea");
        super.onExitGPSArea();
    }

    @Override
    public void onEnterBeaconArea() {
        LOGGER.d("onEnterBeaconArea");

        if (getContext() != null) {
            LOGGER.i("SmartPark: register to SmartParkService");
            getContext().startService(new Intent(getContext(), SmartParkService.class));
            FileUtils.saveSmartParkLog(getContext(), "Register to SmartParkService");
        }
    }
}
