/*
 * Handles OS geofence "enter" and "exit" events, which arrive as the "event" extra of start
 * intents, and site enter and exit callbacks from a NAOLocationHandle that it runs in LOW power
 * mode as a recovery location. The static insideOSGeofence flag is written on intent delivery and
 * read by a background polling thread; insideSite follows the site callbacks. Each event is
 * forwarded to a wake-up notifier created by reflection. Leaving the OS geofence either ends
 * coverage at once (notifier, wake lock release, handle stop, stopSelf) or, while the NAO service
 * still reports an entered site, starts a listener-less handle and polls until the site is left or
 * the device re-enters the geofence.
 */
package com.telmeno.naosdk.controllers;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.telmeno.helpers.AnalyticsSession;
import com.telmeno.helpers.Log;
import com.telmeno.helpers.NaoAvailability;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOLocationHandle;
import com.telmeno.naosdk.api.external.NAOLocationListener;
import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.api.external.NAOWakeUpNotifier;
import com.telmeno.naosdk.api.external.TNAOFIXSTATUS;
import com.telmeno.naosdk.api.external.TPOWERMODE;
import com.telmeno.naosdk.managers.NaoServiceManager;

/**
 * The service passes itself as both location and sensors listener when onEnterGpsArea starts a
 * recovery location, so site callbacks from that handle land in onEnterSite and onExitSite below.
 */
public class AndroidGeofencingService extends Service implements NAOLocationListener, NAOSensorsListener {

    private NAOLocationHandle locationHandle;
    /**
     * Static so isInsideOSGeofence works without an instance; volatile so the polling loop in
     * waitForNaoService sees writes made by onStartCommand on another thread.
     */
    private static volatile boolean insideOSGeofence = false;
    /**
     * True between onEnterSite and onExitSite, or until polling sees the site left; while true,
     * onEnterGpsArea does not start a recovery location.
     */
    private boolean insideSite = false;
    private NAOWakeUpNotifier wakeUpNotifier;


    // The notifier class name is stored in the preferences and instantiated by reflection
    private NAOWakeUpNotifier getWakeUpNotifier() {
        // Built once and cached; if the preference is absent or reflection fails, the field stays
        // null and the lookup runs again on the next call.
        if (wakeUpNotifier == null) {

            try {
                String wakeUpClass = AnalyticsSession.getInstance().getString("[logger]wake_up_notifier", getApplicationContext());
                if (wakeUpClass != null) {
                    wakeUpNotifier = (NAOWakeUpNotifier) Class.forName(wakeUpClass).newInstance();
                    wakeUpNotifier.setContext(this);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return wakeUpNotifier;
    }


    /**
     * Starts the handle in LOW power mode against the service class named in preferences, in place
     * of a running one, which is stopped. If that name is missing or the class cannot be loaded,
     * locationHandle is left unchanged.
     */
    private synchronized void startRecoveryLocation(NAOLocationListener locationListener, NAOSensorsListener sensorsListener) {
        String serviceClass = AnalyticsSession.getInstance().getString("[logger]service_name", getApplicationContext());
        Log.writeToLog(getClass().getName(), "AndroidGeofencingService >> startRecoveryLocation : " + serviceClass + " (client -> " + (locationListener != null) + ")");
        if (serviceClass != null) {
            Class service = null;
            try {
                service = Class.forName(serviceClass);
                // Stops any running handle before replacing it, so no more than one handle is held
                // by this service at a time.
                if (locationHandle != null) {
                    locationHandle.stop();
                }
                locationHandle = new NAOLocationHandle(this, service,
                        AnalyticsSession.getInstance().getString("[logger]logs_app_key", this), locationListener, sensorsListener);
                locationHandle.setPowerMode(TPOWERMODE.LOW);
                locationHandle.start();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * False whenever the NAO service or its context is null, so a missing service counts as having
     * left the site.
     */
    private boolean hasEnteredSite() {
        return NaoServiceManager.getService() != null &&
                NaoServiceManager.getService().getNaoContext() != null &&
                NaoServiceManager.getService().getNaoContext().serviceManager.hasTriggeredEnterSite();
    }

    // Polls every 10 seconds until the site is left or the device is back inside the OS geofence
    private void waitForNaoService() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.writeToLog(getClass().getName(), "AndroidGeofencingService >> waitNaoServiceToBeStarted");
                if (NaoAvailability.isAvailable()) {
                    Log.writeToLog(getClass().getName(), "AndroidGeofencingService >> wait for exit site");
                    // Each pass sleeps 10 seconds while the site is still entered; the loop ends
                    // when an "enter" intent sets insideOSGeofence or when the site is found left.
                    while (!insideOSGeofence) {
                        if (hasEnteredSite()) {
                            try {
                                Thread.sleep(10000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Site left while still outside the OS geofence: coverage ends and the
                            // service stops itself.
                            Log.writeToLog(getClass().getName(), "AndroidGeofencingService >> onExitCoverage");
                            insideSite = false;
                            exitCoverage();
                            break;
                        }
                    }
                    // Back inside the OS geofence: only the recovery handle is stopped, and the
                    // service keeps running for the next events.
                    if (insideOSGeofence) {
                        Log.writeToLog(getClass().getName(), "AndroidGeofencingService >> isInsideOSGeofence now");
                        stopRecoveryLocation();
                    }
                } else {
                    // onError only logs, so when NAO is unavailable the thread ends without any
                    // further action.
                    onError(NAOERRORCODE.GENERIC_ERROR, "Can't instantiate NaoContext");
                }
            }
        }).start();
    }

    private boolean hasNaoClients() {
        return NaoServiceManager.getService() != null &&
                NaoServiceManager.getService().getNaoContext() != null &&
                NaoServiceManager.getService().getNaoContext().serviceManager.hasServiceClients();
    }

    private void exitCoverage() {
        // Order matters: the notifier hears about the exit first, then the wake lock is released,
        // the handle stopped, and the service stopped last.
        NAOWakeUpNotifier notifier = getWakeUpNotifier();
        if (notifier != null) {
            notifier.onExitCoverage();
        }
        NaoServiceManager.releaseWakeLock();
        stopRecoveryLocation();
        Log.writeToLog(getClass().getName(), "AndroidGeofencingService >> stopSelf");
        stopSelf();
    }

    /**
     * Synchronized with startRecoveryLocation because the polling thread and the main thread can
     * both reach this handle.
     */
    private synchronized void stopRecoveryLocation() {
        if (locationHandle != null) {
            locationHandle.stop();
            locationHandle = null;
            Log.writeToLog(getClass().getName(), "Recovery location stopped ...");
        } else {
            Log.alwaysWarn(getClass().getName(), "Cannot stop recovery location because not instantiated");
        }
    }


    public static boolean isInsideOSGeofence() {
        return insideOSGeofence;
    }

    protected void onEnterGpsArea() {
        Log.writeToLog(getClass().getName(), "AndroidGeofencingService >> onEnter");
        // The wake lock is taken only when the NAO service has clients, and exitCoverage is where
        // it is released.
        if (hasNaoClients()) {
            NaoServiceManager.acquireWakeLock(getApplicationContext());
        }
        NAOWakeUpNotifier notifier = getWakeUpNotifier();
        if (notifier != null) {
            notifier.onEnterGPSArea();
            // A recovery location starts only when a notifier exists, NAO is not available and no
            // site has been entered.
            if (!NaoAvailability.isAvailable(this) && !insideSite) {
                startRecoveryLocation(this, this);
            }
        }
    }

    protected void onExitGpsArea() {
        Log.writeToLog(getClass().getName(), "AndroidGeofencingService >> onExit");

        NAOWakeUpNotifier notifier = getWakeUpNotifier();
        if (notifier != null) {
            notifier.onExitGPSArea();
        }
        // No site entered means nothing more to watch, so coverage ends; a site entered with no
        // handle yet starts the recovery and polling path.
        if (!hasEnteredSite()) {
            exitCoverage();
        } else if (locationHandle == null) {
            Log.writeToLog(getClass().getName(), "AndroidGeofencingService >> checkExitCoverage");
            // No listeners are given, so this handle does not call back into this service; the
            // polling thread watches hasEnteredSite instead.
            startRecoveryLocation(null, null);
            waitForNaoService();
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only through start intents.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.writeToLog(getClass().getName(), "AndroidGeofencingService >> onDestroy");
        // A recovery location still running ends with the service.
        if (locationHandle != null) {
            stopRecoveryLocation();
        }
        super.onDestroy();
    }

    @Override
    public void onEnterSite(String siteName) {
        insideSite = true;
        Log.restricted(getClass().getName(), "onEnterSite: Stop location and wake the app up");

        NAOWakeUpNotifier notifier = getWakeUpNotifier();

        if (notifier != null) {
            // The recovery location is stopped only when a notifier exists to wake the app up.
            notifier.onEnterBeaconArea();
            stopRecoveryLocation();
        }
    }


    @Override
    public void onError(NAOERRORCODE errorCode, String errorMessage) {
        Log.alwaysError(AndroidGeofencingService.class.getName(), "Error: " + errorCode + " " + errorMessage);
    }

    @Override
    public void onExitSite(String siteName) {
        insideSite = false;

        NAOWakeUpNotifier notifier = getWakeUpNotifier();

        if (notifier != null) {
            notifier.onExitBeaconArea();
        }

        // Leaving a site while still inside the OS geofence keeps the service running; only
        // outside both does coverage end.
        if (!insideOSGeofence) {
            exitCoverage();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.alwaysWarn(getClass().getName(), "Recovery Service Loc " + location.getLongitude() + ", " + location.getLatitude());
    }

    @Override
    public void onLocationStatusChanged(TNAOFIXSTATUS status) {
        Log.restricted(getClass().getName(), "Recovery Service Loc Status " + status.toString());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Values are matched case-insensitively; a missing or unknown event does nothing.
        String geofenceEvent = intent.getStringExtra("event");
        if (geofenceEvent != null) {

            if (geofenceEvent.equalsIgnoreCase("enter")){
                // A repeated "enter" is ignored while the flag is already true; the flag is set
                // after onEnterGpsArea, so it still reads false during that call.
                if (!insideOSGeofence){
                    onEnterGpsArea();
                    insideOSGeofence = true;
                }
            } else if (geofenceEvent.equalsIgnoreCase("exit")){
                // Cleared before onExitGpsArea so that a polling thread started there enters its
                // loop.
                insideOSGeofence = false;
                onExitGpsArea();
            }
        }
        // The system does not restart the service after killing it; only a new intent starts it
        // again.
        return Service.START_NOT_STICKY;
    }


    /**
     * Sensor requests are ignored by this service.
     */
    @Override
    public void requiresBLEOn() {

    }

    @Override
    public void requiresCompassCalibration() {

    }

    @Override
    public void requiresLocationOn() {

    }

    @Override
    public void requiresWifiOn() {

    }
}
