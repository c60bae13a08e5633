/*
 * Turns the service's region events into alert callbacks for the app's geofencing listener. The
 * constructor starts the background service, copies bundled data files into the key's directory
 * and creates a sync session. start() then takes one of two paths. With the "emulator" key it runs
 * a local emulator. Otherwise it registers this object with the service's manager and reapplies
 * the held power mode. Each enter, exit or proximity callback looks the area up by id, pairs it
 * with a fixed rule name, and offers it to every alert in the shared static NaoAlert.alerts list.
 * Alerts whose check passes are posted to the listener on the main thread, and errors take the
 * same route.
 */
package com.telmeno.naosdk.managers;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.telmeno.helpers.AppPaths;
import com.telmeno.helpers.AssetCopier;
import com.telmeno.helpers.Log;
import com.telmeno.models.Area;
import com.telmeno.models.SiteMatch;
import com.telmeno.models.Site;
import com.telmeno.naosdk.api.CRegionData;
import com.telmeno.naosdk.api.INAOGeofencingClient;
import com.telmeno.naosdk.api.INAOServiceProvider;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOGeofencingListener;
import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.api.external.NAOSyncListener;
import com.telmeno.naosdk.api.external.NaoAlert;
import com.telmeno.naosdk.api.external.TPOWERMODE;
import com.telmeno.naosdk.emulation.GeofenceEmulator;
import com.telmeno.naosync.NaoSyncCallbackAdapter;
import com.telmeno.naosync.NaoSyncManager;

import java.io.File;
import java.util.List;

/**
 * GeofencingManager uses the SDK's Geofencing APIs
 */
public class GeofencingManager extends INAOGeofencingClient implements INAOServiceProvider {

    /**
     * Created on the first emulator-mode start() and then reused; once it exists, stop() stops it
     * instead of unregistering from the service.
     */
    private GeofenceEmulator emulatorClient; //Used when running in Emulator mode with the emulator key
    /**
     * Bound to the application's main looper, so every runnable posted through it, and so every
     * listener callback, runs on the UI thread.
     */
    private Handler mainHandler;
    private String apiKey;
    AppPaths assetPaths;
    private ContextWrapper contextWrapper;
    /**
     * Starts at HIGH; start() passes whatever value is held here to setPowerMode right after
     * registering, so a mode chosen earlier is applied to the new registration.
     */
    private TPOWERMODE powerMode = TPOWERMODE.HIGH;
    private NAOGeofencingListener listener;
    private SensorRequestDispatcher sensorsDispatcher;
    /**
     * Its restore() runs at the top of every start() call, before either the emulator or the
     * service path begins.
     */
    private NaoSyncManager apiSession;

    public GeofencingManager(final Context context,
                             Class<?> serviceClass,
                             @NonNull final String key,
                             @NonNull final NAOGeofencingListener geofencingListener,
                             @NonNull final NAOSensorsListener sensorsListener) {

        apiKey = key;
        listener = geofencingListener;
        contextWrapper = new ContextWrapper(context);
        mainHandler = new Handler(contextWrapper.getApplicationContext().getMainLooper());
        sensorsDispatcher = new SensorRequestDispatcher(mainHandler, sensorsListener, contextWrapper);
        assetPaths = new AppPaths(apiKey, context);

        // The constructor only asks for the service to start; start(), stop(), setPowerMode() and
        // synchronizeData() reach the engine later through NaoServiceManager.getService().
        NaoServiceManager.startService(context, serviceClass);

        // The comparison ignores case, so "Emulator" or "EMULATOR" also select emulator mode, here
        // and in copyAssets(), start() and synchronizeData().
        if (apiKey.equalsIgnoreCase("emulator")) {
            Log.alwaysWarn(getClass().getName(), "Using EMULATOR_KEY");
        }

        // Assets are copied before the sync manager is built, so the key directory already holds
        // the bundled files when it is created.
        copyAssets();
        apiSession = new NaoSyncManager(getApiKey(), contextWrapper);
    }

    private void copyAssets() {

        AssetCopier copier = new AssetCopier(contextWrapper);

        copier.copyAssetDirectory("pdbs", assetPaths.getKeyDirectory(), false);

        // app.json is copied only when no file exists at the config path, so a config already on
        // disk is never replaced by the bundled one.
        File fApp = new File(assetPaths.getConfigPath());
        if(!fApp.exists())
            copier.copyAssetFile("app.json", assetPaths.getKeyDirectory());

        // In emulator mode the sample alerts file is also copied, into the directory path rather
        // than the key directory.
        if(apiKey.equalsIgnoreCase("emulator"))
            copier.copyAssetFile("alerts_emulator.json", assetPaths.getDirectoryPath());
    }

    /**
     * Returns the static list itself rather than a copy, so every manager instance reads and
     * changes the same alerts.
     */
    public List<NaoAlert> getAlerts(){
        return NaoAlert.alerts;
    }

    private void fireAlert(final NaoAlert alert) {
        // Only alerts that are still in the shared list are reported; any other alert is dropped
        // without a log entry.
        if(NaoAlert.alerts.contains(alert)) {
            Log.writeToLog(getClass().getName(), "fireAlert : " + alert.getName());
            if(listener != null) {
                Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        // The listener is checked again inside the runnable because the runnable
                        // runs later, on the main thread.
                        if(listener != null) listener.onFireNaoAlert(alert);
                    }
                };
                mainHandler.post(action);
            }
        }
    }

    /**
     * Passes a region event to every alert and fires the alerts whose check succeeds.
     *
     * @param region The region the event happened in
     * @param ruleName The rule being used
     */
    public void dispatchRegionEvent(final Site region, String ruleName) {
        // A null region ends the dispatch before logging, so no alert sees the event.
        if (region == null) {
            return;
        }

        Log.restricted(getClass().getName(),"onEventForRegion : " + region.getSiteName() + " " + ruleName);

        SiteMatch match = new SiteMatch(region, ruleName);

        // Each alert first records the match and then check() decides whether it fires. An alert
        // can therefore fire on several events, once for each event whose check passes.
        for (NaoAlert alert : getAlerts()) {
            alert.onEvent(match);
            if (alert.check())
                fireAlert(alert);
        }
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
    public void onComingNearAnyBeaconInRegion(final CRegionData data) {
        // Each region callback maps to one fixed rule name, which is the only thing that tells the
        // alerts which kind of event happened.
        dispatchRegionEvent(Area.findById(data.getRegionId()), "NearRule");
    }

    @Override
    public void onEnterBeaconRegion(final CRegionData data) {
        dispatchRegionEvent(Area.findById(data.getRegionId()), "EnterRule");
    }

    @Override
    public void onEnterGeofence(CRegionData data) {
        dispatchRegionEvent(Area.findById(data.getRegionId()), "EnterGeofenceRule");
    }

    @Override
    public void onError(final NAOERRORCODE code, final String message) {
        Log.writeToLog(getClass().getName(), "onError code=" + code + " msg=" + message);

        if (listener != null) {
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    if(listener != null) listener.onError(code, message);
                }
            };
            mainHandler.post(action);
        }
    }

    @Override
    public void onExitBeaconRegion(final CRegionData data) {
        dispatchRegionEvent(Area.findById(data.getRegionId()), "ExitRule");
    }

    @Override
    public void onExitGeofence(CRegionData data) {
        dispatchRegionEvent(Area.findById(data.getRegionId()), "ExitGeofenceRule");
    }

    @Override
    public void onNoLongerNearAnyBeaconInRegion(CRegionData data) {
        dispatchRegionEvent(Area.findById(data.getRegionId()), "LeavingNearRule");
    }

    @Override
    public void setPowerMode(@NonNull final TPOWERMODE powerMode) {
        this.powerMode = powerMode;
        // The service is told about the change immediately, so this call needs the service and its
        // context to exist, even when it is made before start().
        NaoServiceManager.getService().getNaoContext().serviceManager.setGeofencingClientPowerMode(this.powerMode, this);
        Log.restricted(getClass().getName(), "Set Power Mode to " + this.powerMode.name());
    }

    @Override
    public boolean start() {
        apiSession.restore();

        if (apiKey.equalsIgnoreCase("emulator")) {
            //Emulator mode
            if (emulatorClient == null) {
                emulatorClient = new GeofenceEmulator(listener, contextWrapper);
            }

            emulatorClient.start();

            return true;
        } else {
            //Real life mode
            boolean result = NaoServiceManager.getService().getNaoContext().serviceManager.registerGeofencingClient(getApiKey(),  this, sensorsDispatcher);

            // Reapplies the held mode after registration so the service applies it to this newly
            // registered client.
            setPowerMode(powerMode);

            return result;

        }
    }

    @Override
    public void stop() {
        // The branch depends only on whether an emulator was ever created, not on the key. After
        // an emulator start, stop() never unregisters from the service.
        if (emulatorClient != null) {
            emulatorClient.stop();
        } else {
            NaoServiceManager.getService().getNaoContext().serviceManager.unregisterGeofencingClient(this);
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
