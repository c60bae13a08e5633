/*
 * Turns the engine's location fixes and site events into Android Location objects and callbacks on
 * the app's location listener. The constructor requests the background service and copies bundled
 * assets. With the "emulator" key, start() runs a local emulation manager built with this object.
 * Otherwise it registers this object with the service and reapplies the held power mode.
 * onNewLocation converts each fix as follows: x becomes longitude and y latitude, altitude is
 * dropped off the graph, an offset accuracy is decoded, and the heading is folded into the 0 to
 * 360 range. Every listener call is posted to the main looper.
 */
package com.telmeno.naosdk.managers;

import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.telmeno.helpers.AppPaths;
import com.telmeno.helpers.AssetCopier;
import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.INAOLocationClient;
import com.telmeno.naosdk.api.INAOServiceProvider;
import com.telmeno.naosdk.api.LocationFix;
import com.telmeno.naosdk.api.LoggerNaoLocationListener;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOLocationListener;
import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.api.external.NAOSyncListener;
import com.telmeno.naosdk.api.external.TNAOFIXSTATUS;
import com.telmeno.naosdk.api.external.TPOWERMODE;
import com.telmeno.naosdk.emulation.EmulationManager;
import com.telmeno.naosync.NaoSyncCallbackAdapter;

/**
 * LocationManager uses the SDK's Location APIs
 */
public class LocationManager extends INAOLocationClient implements INAOServiceProvider {

    /**
     * Created on the first emulator-mode start() with this manager passed in, then reused. Once it
     * exists, stop() stops it instead of unregistering from the service.
     */
    private EmulationManager emulatorLocation; //Used when running in Emulator mode with the emulator key

    /**
     * Counts the fixes whose accuracy carried the 1000 offset. It is never reset, and the
     * limited-accuracy notice is sent only when it reaches exactly 10.
     */
    private int accuracyWarnCount = 0;

    private ContextWrapper contextWrapper;
    private TPOWERMODE powerMode = TPOWERMODE.HIGH;
    private NAOLocationListener locationListener;
    private LoggerNaoLocationListener loggerListener;
    private SensorRequestDispatcher sensorsDispatcher;
    /**
     * Set by the first fix, so only that fix's coordinates are written to the log.
     */
    private boolean firstFixLogged = false;
    private String apiKey;
    public Handler mainHandler;
    AppPaths assetPaths;

    public LocationManager(final Context context,
                           Class<?> serviceClass,
                           @NonNull final String key,
                           @NonNull final NAOLocationListener locationListener,
                           @NonNull final NAOSensorsListener sensorsListener) {

        apiKey = key;
        this.locationListener = locationListener;
        contextWrapper = new ContextWrapper(context);
        assetPaths = new AppPaths(apiKey, context);

        // The handler uses the application's main looper, so every callback posted below reaches
        // the listener on the UI thread.
        mainHandler = new Handler(contextWrapper.getApplicationContext().getMainLooper());
        sensorsDispatcher = new SensorRequestDispatcher(mainHandler, sensorsListener, contextWrapper);
        NaoServiceManager.startService(context, serviceClass);

        if (apiKey.equalsIgnoreCase("emulator")) {
            Log.alwaysWarn(getClass().getName(), "Using EMULATOR_KEY");
        }

        copyAssets();
    }

    private void copyAssets() {

        AssetCopier copier = new AssetCopier(contextWrapper);

        copier.copyAssetDirectory("pdbs", assetPaths.getKeyDirectory(), false);
        // Unlike the geofencing manager, no config file is copied here, and the KML copy is
        // attempted on every construction.
        copier.copyAssetFile("nao.kml", assetPaths.getDirectoryPath());
    }

    /**
     * Falls back to "Unknown" when the service or its context is missing, so callers can use this
     * at any time, including before start().
     */
    public String getDatabaseVersions() {
        String version = "Unknown";

        if (NaoServiceManager.getService() != null && NaoServiceManager.getService().getNaoContext() != null) {
            version = NaoServiceManager.getService().getNaoContext().serviceManager.getDatabaseVersions();
        }

        return version;
    }

    @Override
    public String getApiKey() { return apiKey; }

    @Override
    public Context getApplicationContext() {
        return contextWrapper.getApplicationContext();
    }

    @Override
    public Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public TPOWERMODE getPowerMode() {
        return powerMode;
    }

    @Override
    public void notifyError(NAOERRORCODE code, String message) {
        onError(code, message);
    }

    @Override
    public void onEnterSite(final String site) {
        if (locationListener != null) {
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    if (locationListener != null) locationListener.onEnterSite(site);
                }
            };
            mainHandler.post(action);
        }
    }

    @Override
    public void onError(final NAOERRORCODE code, final String message) {
        Log.writeToLog(getClass().getName(), "onError code=" + code + " msg=" + message);

        if (locationListener != null) {
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    if (locationListener != null) locationListener.onError(code, message);
                }
            };
            mainHandler.post(action);
        }
    }

    @Override
    public void onExitSite(final String site) {
        if (locationListener != null) {
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    if (locationListener != null) locationListener.onExitSite(site);
                }
            };
            mainHandler.post(action);
        }
    }

    @Override
    public void onNewLocation(final LocationFix fix) {
        if (!firstFixLogged) {
            firstFixLogged = true;
            Log.writeToLog(getClass().getName(), "First location received : " + fix.getX() + ", " + fix.getY() + ", " + fix.getZ());
        }

        final Location location = new Location("NAOSDK");
        location.setTime(fix.getTime());
        // Fix x is stored as longitude and fix y as latitude.
        location.setLongitude(fix.getX());
        location.setLatitude(fix.getY());
        location.setAltitude(fix.getZ());

        if (!fix.getIsOnGraph()) //Drop the altitude when the fix is not on the graph
            location.removeAltitude();

        double naoAccuracyScale = 0;
        double gms_accuracy = fix.getHrzAccuracy();
        // When the accuracy is zero or negative, no accuracy is set on the Location at all.
        if (gms_accuracy > 0) {
            if (gms_accuracy > 1000.0) {  //Accuracy above 1000 flags a limited device; taking off 1000 gives the real accuracy.
                // For example, 1012.5 becomes 12.5 and the warning counter goes up by one. Values
                // from 0 to 1000 are used as they are.
                naoAccuracyScale = gms_accuracy - 1000.0;
                accuracyWarnCount++;

                if (loggerListener != null) {
                    if (accuracyWarnCount == 10) {
                        loggerListener.deviceHasLimitedAccuracy();
                    }
                }
                gms_accuracy = naoAccuracyScale;
            }

            location.setAccuracy((float) gms_accuracy);
        }

        float heading = (float) fix.getHeading();
        // The heading is folded into [0, 360). For example, -90 becomes 270, -450 becomes 270 and
        // 450 becomes 90. Values outside [-720, 720) leave the bearing unset.
        if (heading >= 0 && heading < 360) {
            location.setBearing(heading);
        } else if (heading < 0 && heading >= -360) {
            location.setBearing(heading + 360);
        } else if (heading < -360 && heading >= -720) {
            location.setBearing(heading + 720);
        } else if (heading < 720 && heading >= 360) {
            location.setBearing(heading - 360);
        }

        Bundle b = new Bundle();
        // The bundle stores the raw heading before folding, so it can differ from the bearing by a
        // multiple of 360.
        b.putFloat("heading_accuracy", heading);

        location.setExtras(b);

        if (locationListener != null) {
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because the runnable runs later, on the
                    // main thread.
                    if (locationListener != null) locationListener.onLocationChanged(location);
                }
            };
            mainHandler.post(action);
        }
    }

    @Override
    public void onStatusChanged(final TNAOFIXSTATUS status) {
        if (locationListener != null) {
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    if (locationListener != null) locationListener.onLocationStatusChanged(status);
                }
            };
            mainHandler.post(action);
        }
    }

    @Override
    public void setPowerMode(@NonNull final TPOWERMODE powerMode) {
        this.powerMode = powerMode;
        NaoServiceManager.getService().getNaoContext().serviceManager.setLocationClientPowerMode(this.powerMode, this);
        // start() also calls this method, so every real-mode start logs the power mode.
        Log.alwaysWarn(getClass().getName(), "Set Power Mode to " + this.powerMode.name());
    }

    @Override
    public boolean start() {
        // Unlike the geofencing manager, the emulator path here restores no sync session before
        // starting.
        if (apiKey.equalsIgnoreCase("emulator")) {
            //Emulator mode
            if (emulatorLocation == null) {
                emulatorLocation = new EmulationManager(this, contextWrapper);
            }

            emulatorLocation.start();

            return true;
        } else {
            //Real life mode
            boolean result = NaoServiceManager.getService().getNaoContext().serviceManager.registerLocationClient(getApiKey(),  this, sensorsDispatcher);

            // Reapplies the held mode after registration so the service applies it to this newly
            // registered client.
            setPowerMode(powerMode);

            return result;
        }
    }

    @Override
    public void stop() {
        // The branch depends only on whether an emulator was ever created. After an emulator
        // start, stop() never unregisters from the service.
        if (emulatorLocation != null) {
            emulatorLocation.stop();
        } else {
            NaoServiceManager.getService().getNaoContext().serviceManager.unregisterLocationClient(this);
        }
    }

    @Override
    public void synchronizeData(NAOSyncListener syncListener) {
        NaoSyncCallbackAdapter callbackAdapter = new NaoSyncCallbackAdapter(contextWrapper, getApiKey(), syncListener);
        if (!apiKey.equalsIgnoreCase("emulator")) {
            NaoServiceManager.getService().getNaoContext().serviceManager.synchronizeData(getApiKey(), callbackAdapter);
        } else {
            // Emulator mode reports success through the adapter straight away and never contacts
            // the service.
            callbackAdapter.onSyncSuccess();
            Log.alwaysWarn(getClass().getName(), "onSynchronizationSuccess...");
        }
    }
}
