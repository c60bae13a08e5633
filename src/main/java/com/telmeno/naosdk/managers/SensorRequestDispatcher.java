/*
 * Turns sensor requests from the service manager into calls on the app's NAOSensorsListener, each
 * posted through the given handler so the listener runs on that handler's thread. BLE and Wi-Fi
 * requests first check whether location is enabled and, when it is not, also emit a location
 * request. The activation and calibration notifications are accepted without any action.
 */
package com.telmeno.naosdk.managers;

import android.content.ContextWrapper;
import android.os.Handler;

import com.telmeno.sensors.BleChecker;
import com.telmeno.sensors.LocationChecker;
import com.telmeno.naosdk.api.ISensorRequestListener;
import com.telmeno.naosdk.api.external.NAOSensorsListener;

public class SensorRequestDispatcher extends ISensorRequestListener {
    public SensorRequestDispatcher(Handler handler, NAOSensorsListener listener,ContextWrapper contextWrapper) {
        this.handler = handler;
        this.listener = listener;
        this.contextWrapper = contextWrapper;
    }

    @Override
    public void onBleActivated() {

    }

    @Override
    public void onCompassCalibrated() {
    }

    @Override
    public void onLocationActivated() {

    }

    /**
     * Can post two callbacks in order: requiresLocationOn when location is off, then requiresBLEOn
     * only when BLE is also off; with both enabled nothing is posted.
     */
    @Override
    public void onRequestedBle(String message) {
        if (!LocationChecker.isLocationEnabled(contextWrapper)) {
            onRequestedLocation(message);
        }
        if(!BleChecker.isBleEnabled(contextWrapper)) {
            if (listener != null) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        if (listener!=null) {
                            listener.requiresBLEOn();
                        }
                    }
                };
                handler.post(run);
            }
        }
    }

    /**
     * Posted on every request, with no check of the current calibration state.
     */
    @Override
    public void onRequestedCompassCalibration(String message) {
        if (listener != null) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    if (listener!=null) {
                        listener.requiresCompassCalibration();
                    }
                }
            };
            handler.post(run);
        }
    }

    @Override
    public void onRequestedLocation(String message) {
        if (listener != null) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    if (listener!=null) {
                        listener.requiresLocationOn();
                    }
                }
            };
            handler.post(run);
        }
    }

    /**
     * requiresWifiOn is posted on every call without checking whether Wi-Fi is already on;
     * location being off adds requiresLocationOn ahead of it.
     */
    @Override
    public void onRequestedWifi(String message) {
        if (!LocationChecker.isLocationEnabled(contextWrapper)) {
            onRequestedLocation(message);
        }

        if (listener != null) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    if (listener!=null) {
                        listener.requiresWifiOn();
                    }
                }
            };
            handler.post(run);
        }
    }

    @Override
    public void onWifiActivated() {

    }

    private Handler handler;
    private NAOSensorsListener listener;
    private ContextWrapper contextWrapper;
}
