/*
 * Connects a logging client to the positioning engine. Control calls (sensor switches, logging,
 * markers, start and stop) are forwarded straight to an InternalClientManager, and that manager's
 * callbacks come back through this object as a LoggerNaoLocationListener. Each callback is relayed
 * to the NAOInternalListener by posting a Runnable on a Handler bound to the main looper, so the
 * listener runs on the UI thread. The same Handler is also given to the manager.
 */
package com.telmeno.naosdk.api;

import android.content.Context;
import android.os.Handler;

import com.telmeno.models.BleList;
import com.telmeno.models.Site;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NaoAlert;
import com.telmeno.naosdk.managers.InternalClientManager;

import java.util.List;

public class NAOLoggerManager implements LoggerNaoLocationListener {

    private NAOInternalListener internalListener;
    private InternalClientManager manager;
    Handler handler;

    public NAOLoggerManager(Context context, Class<?> clazz, NAOInternalListener listener) {
        // Bound to the main looper, so every Runnable posted by the callbacks below runs on the UI
        // thread, whatever thread the manager reports from.
        handler = new Handler(context.getMainLooper());
        manager = new InternalClientManager(context,clazz,this,handler);
        // The listener is set only after the manager is built, so any callback that arrives during
        // manager construction finds a null listener and is dropped.
        internalListener = listener;
    }

    public void startListeningSensors(boolean sensorsOnly, boolean geofencingEnabled){
        // This object is registered again here as the logger that receives sensor callbacks.
        manager.registerLogger(this, sensorsOnly, geofencingEnabled);
    }

    public void switchSensors(boolean wifi, boolean gps,boolean sensors, boolean ble){
        // The manager takes the flags in the order wifi, ble, sensors, gps, so they are passed in
        // that order and not in this method's order.
        manager.setSensorsEnabled(wifi,ble,sensors,gps);
    }

    public void stopListening(){
        manager.unregisterInternalAsync();
    }

    public void startLogging(String tag, int mode) {
        manager.startMeasurementLogging(tag, mode);
    }

    public void stopLogging() {
        manager.stopMeasurementLogging();
    }

    public void startMeasurementLoop(){
        manager.startNaoContext();
    }

    public void recordMarker(long time, double lat, double lon, double altitude, int accuracy) {
        manager.pushLocation(time, lat, lon, altitude, accuracy);
    }

    public List<Site> regionsOfAllActiveAlerts(){
        // Delegates to the process-wide registry that every NaoAlert built with its field
        // constructor joins.
        return NaoAlert.regionsOfAllActiveAlerts();
    }

    @Override
    public void onReplayComplete() {
        // No Runnable is posted when there is no listener; the listener is read again when the
        // Runnable runs on the main thread. Every callback below follows this pattern.
        if(internalListener!=null) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if(internalListener!=null)
                        internalListener.onReplayComplete();
                }
            };

            handler.post(r);
        }

    }

    @Override
    public void onError(NAOERRORCODE code,String message) {
        if(internalListener!=null) {

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if(internalListener!=null)
                        internalListener.onError(code,message);
                }
            };

            handler.post(r);
        }

    }

    @Override
    public void onNewNativeBleListArray(final BleList bleList) {
        if(internalListener!=null) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if(internalListener!=null)
                        internalListener.onBleListChanged(bleList);
                }
            };

            handler.post(r);
        }
    }

    @Override
    public void NotifyBleBeaconsNumberUpdate(final int count) {
        if(internalListener!=null) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if(internalListener!=null)
                        internalListener.onBleBeaconsNumberChanged(count);
                }
            };

            handler.post(r);
        }
    }

    @Override
    public void NotifyWifiAPsNumberUpdate(final int count) {
        if(internalListener!=null) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if(internalListener!=null)
                        internalListener.onWifiAPsNumberChanged(count);
                }
            };

            handler.post(r);
        }
    }

    @Override
    public void onUnrecoverableError() {

    }

    @Override
    public void deviceHasLimitedAccuracy() {
        if(internalListener!=null) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if(internalListener!=null)
                        internalListener.deviceHasLimitedAccuracy();
                }
            };

            handler.post(r);
        }
    }
}
