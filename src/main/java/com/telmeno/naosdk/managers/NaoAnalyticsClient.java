/*
 * Connects an analytics listener to the shared background service: the constructor binds the
 * service and copies per-key assets, start() registers this object with the service manager and
 * then pushes its power mode, and stop() unregisters it. Errors from the service are reposted to
 * the listener on the application's main looper through the handler it shares with the sensor
 * dispatcher. Errors here are not written to the log before being forwarded.
 */
package com.telmeno.naosdk.managers;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.telmeno.helpers.AppPaths;
import com.telmeno.helpers.AssetCopier;
import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.INAOAnalyticsClient;
import com.telmeno.naosdk.api.INAOServiceProvider;
import com.telmeno.naosdk.api.external.NAOAnalyticsListener;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.api.external.NAOSyncListener;
import com.telmeno.naosdk.api.external.TPOWERMODE;
import com.telmeno.naosync.NaoSyncCallbackAdapter;

import java.io.File;

public class NaoAnalyticsClient extends INAOAnalyticsClient implements INAOServiceProvider {

    public NaoAnalyticsClient(Context context,Class<?> serviceClass,
                              @NonNull String apiKey,
                              @NonNull NAOAnalyticsListener analyticsListener,
                              @NonNull NAOSensorsListener sensorsListener) {
        this.apiKey = apiKey;
        this.contextWrapper = new ContextWrapper(context);
        // Created ahead of copyAssets() at the end of the constructor, which reads its key
        // directory and config path.
        assetPaths = new AppPaths(apiKey,context);
        this.analyticsListener = analyticsListener;
        this.mainHandler = new Handler(this.contextWrapper.getApplicationContext().getMainLooper());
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
    public void notifyError(NAOERRORCODE code, String reason) {
        onError(code,reason);
    }

    /**
     * notifyError funnels here as well; when analyticsListener is null the error is dropped with
     * no log entry.
     */
    @Override
    public void onError(NAOERRORCODE code, String reason) {
        if (analyticsListener != null) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    if (analyticsListener!=null) {
                        analyticsListener.onError(code,reason);
                    }
                }
            };
            mainHandler.post(run);
        }
    }

    /**
     * The field is updated before the manager call, so start() re-sends the latest mode after
     * registering; the call itself needs the service to be bound.
     */
    @Override
    public void setPowerMode(@NonNull TPOWERMODE powerMode) {
        this.powerMode = powerMode;
        NaoServiceManager.getService().getNaoContext().serviceManager.setAnalyticsClientPowerMode(this.powerMode,this);
        Log.restricted(getClass().getName(),"Set Power Mode to "+this.powerMode.name());
    }


    @Override
    public boolean start() {
        // Registration comes first so the manager already knows this client when setPowerMode
        // forwards the mode; with no earlier call the default HIGH is applied.
        boolean running = NaoServiceManager.getService().getNaoContext().serviceManager.registerAnalyticsClient(getApiKey(), this,sensorsDispatcher);
        setPowerMode(powerMode);
        return running;
    }

    @Override
    public void stop() {
        NaoServiceManager.getService().getNaoContext().serviceManager.unregisterAnalyticsClient(this);
    }


    @Override
    public void synchronizeData(NAOSyncListener syncListener) {
        NaoSyncCallbackAdapter adapter = new NaoSyncCallbackAdapter(contextWrapper,getApiKey(),syncListener);
        NaoServiceManager.getService().getNaoContext().serviceManager.synchronizeData(getApiKey(),adapter);
    }
    /**
     * pdbs is copied each time a client is built; app.json only when no file exists yet at the
     * config path.
     */
    private void copyAssets() {
        final AssetCopier ac = new AssetCopier(contextWrapper);
        ac.copyAssetDirectory("pdbs", assetPaths.getKeyDirectory(),false);
        File f = new File(assetPaths.getConfigPath());
        if (!f.exists()) {
            ac.copyAssetFile("app.json", assetPaths.getKeyDirectory());
        }
    }


    Handler mainHandler;
    private ContextWrapper contextWrapper;

    private String apiKey;
    /**
     * Defaults to HIGH, unlike the region client's LOW; start() sends this value to the manager.
     */
    private TPOWERMODE powerMode = TPOWERMODE.HIGH;
    private NAOAnalyticsListener analyticsListener;
    private SensorRequestDispatcher sensorsDispatcher;
    AppPaths assetPaths;
}
