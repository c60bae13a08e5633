/*
 * Connects an app's beacon proximity listener to the shared background service. The constructor
 * binds the service and copies the bundled pdbs assets; start() registers this object with the
 * service's manager and then applies the power mode, and stop() unregisters it. Range, proximity
 * and error callbacks arriving from the service are each reposted through mainHandler, so the
 * listener runs on the application's main looper. The power mode is kept in a field and pushed to
 * the manager whenever it is set.
 */
package com.telmeno.naosdk.managers;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.telmeno.helpers.AssetCopier;
import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.CRegionData;
import com.telmeno.naosdk.api.INAOBeaconRegionClient;
import com.telmeno.naosdk.api.INAOServiceProvider;
import com.telmeno.naosdk.api.TBEACONSTATE;
import com.telmeno.naosdk.api.external.NAOBeaconProximityListener;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.api.external.NAOSyncListener;
import com.telmeno.naosdk.api.external.TPOWERMODE;
import com.telmeno.naosync.NaoSyncCallbackAdapter;

public class BeaconRegionClient extends INAOBeaconRegionClient implements INAOServiceProvider {
    /**
     * Binding is asynchronous, so NaoServiceManager.getService() may still be null when this
     * constructor returns; start(), stop(), setPowerMode() and synchronizeData() all need the
     * connection to exist first.
     */
    public BeaconRegionClient(Context context, Class<?> serviceClass,
                              @NonNull String apiKey,
                              @NonNull NAOBeaconProximityListener listener,
                              @NonNull NAOSensorsListener sensorsListener) {
        this.apiKey = apiKey;
        this.beaconListener = listener;
        this.contextWrapper = new ContextWrapper(context);
        // Tied to the application's main looper and shared with the sensor dispatcher, so beacon
        // and sensor callbacks reach the app on one thread in posting order.
        this.mainHandler = new Handler(contextWrapper.getApplicationContext().getMainLooper());
        this.sensorsDispatcher = new SensorRequestDispatcher(mainHandler,sensorsListener,contextWrapper);
        NaoServiceManager.startService(context, serviceClass);
        copyAssets();
    }

    @Override
    public String getApiKey() {
        return apiKey;
    }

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
    public void onComingNearAnyBeaconInRegion(CRegionData region) {

    }

    @Override
    public void onNoLongerNearAnyBeaconInRegion(CRegionData region) {

    }

    /**
     * range and pdbId are captured now and delivered only after any earlier posts on the main
     * thread have run.
     */
    @Override
    public void onBeaconRange(int range, String pdbId) {
        if (beaconListener != null) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    if (beaconListener!=null) {
                        beaconListener.onBeaconRange(range,pdbId);
                    }
                }
            };
            mainHandler.post(run);
        }
    }

    @Override
    public void onEnterBeaconRegion(CRegionData region) {

    }

    /**
     * Logged at once on the calling thread; the listener hears of the error later, on the main
     * thread.
     */
    @Override
    public void onError(NAOERRORCODE code, String reason) {
        Log.writeToLog(getClass().getName(), "onError code="+code+" msg="+reason);

        if (beaconListener != null) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    if (beaconListener!=null) {
                        beaconListener.onError(code,reason);
                    }
                }
            };
            mainHandler.post(run);
        }
    }

    @Override
    public void onExitBeaconRegion(CRegionData region) {

    }

    @Override
    public void onProximityChange(TBEACONSTATE state, String pdbId) {
        if (beaconListener != null) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    if (beaconListener!=null) {
                        beaconListener.onProximityChange(state,pdbId);
                    }
                }
            };
            mainHandler.post(run);
        }
    }

    @Override
    public void notifyError(NAOERRORCODE code, String reason) {
        onError(code,reason);
    }

    /**
     * The field is stored before the manager call so that a later start() reapplies the latest
     * mode; the call itself needs a bound service.
     */
    @Override
    public void setPowerMode(@NonNull TPOWERMODE powerMode) {
        this.powerMode = powerMode;
        NaoServiceManager.getService().getNaoContext().serviceManager.setBeaconProximityClientPowerMode(this.powerMode,this);
        Log.restricted(getClass().getName(),"Set Power Mode to "+this.powerMode.name());
    }

    @Override
    public boolean start() {
        // Registering first means the manager already knows this client when setPowerMode forwards
        // the mode; without an earlier setPowerMode call the default LOW is applied.
        boolean running = NaoServiceManager.getService().getNaoContext().serviceManager.registerBeaconRegionClient(getApiKey(),this,sensorsDispatcher);
        setPowerMode(powerMode);
        return running;
    }

    @Override
    public void stop() {
        NaoServiceManager.getService().getNaoContext().serviceManager.unregisterBeaconRegionClient(this);
    }

    @Override
    public void synchronizeData(NAOSyncListener syncListener) {
        NaoSyncCallbackAdapter adapter = new NaoSyncCallbackAdapter(contextWrapper,getApiKey(),syncListener);
        NaoServiceManager.getService().getNaoContext().serviceManager.synchronizeData(getApiKey(),adapter);
    }

    /**
     * The target is the .nao folder in the app's external files area, the same home path
     * NaoContext gives the service manager.
     */
    private void copyAssets() {
        final AssetCopier ac = new AssetCopier(contextWrapper);
        String appsHomePath = contextWrapper.getExternalFilesDir(".nao").getAbsolutePath();
        ac.copyAssetDirectory("pdbs", appsHomePath,false);
    }


    private String apiKey;
    private TPOWERMODE powerMode = TPOWERMODE.LOW;
    private NAOBeaconProximityListener beaconListener;
    Handler mainHandler;
    private ContextWrapper contextWrapper;
    private SensorRequestDispatcher sensorsDispatcher;
}
