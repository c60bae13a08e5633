/*
 * Connects a beacon reporting listener to the shared background service, with a power mode that
 * cannot be changed. The constructor binds the service, resolves per-key directories through
 * AppPaths and copies the pdbs assets and, once, the app.json configuration into them. start() and
 * stop() register and unregister this object with the service manager. Errors coming from the
 * service are logged and then reposted to the listener on the application's main looper.
 */
package com.telmeno.naosdk.managers;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.telmeno.helpers.AppPaths;
import com.telmeno.helpers.AssetCopier;
import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.INAOBeaconReportingClient;
import com.telmeno.naosdk.api.INAOServiceProvider;
import com.telmeno.naosdk.api.external.NAOBeaconReportingListener;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.api.external.NAOSyncListener;
import com.telmeno.naosdk.api.external.TPOWERMODE;
import com.telmeno.naosync.NaoSyncCallbackAdapter;

import java.io.File;

public class BeaconReportingClient  extends INAOBeaconReportingClient implements INAOServiceProvider {
    public BeaconReportingClient(Context context, Class<?> serviceClass,
                                 @NonNull String apiKey,
                                 @NonNull NAOBeaconReportingListener listener,
                                 @NonNull NAOSensorsListener sensorsListener) {
        this.apiKey = apiKey;
        this.beaconReportingListener = listener;
        this.contextWrapper = new ContextWrapper(context);
        this.mainHandler = new Handler(contextWrapper.getApplicationContext().getMainLooper());
        this.sensorsDispatcher = new SensorRequestDispatcher(mainHandler,sensorsListener,contextWrapper);
        NaoServiceManager.startService(context, serviceClass);
        // assetPaths has to be built before copyAssets(), which reads both its key directory and
        // its config path.
        assetPaths = new AppPaths(apiKey,context);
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

    /**
     * Always reports LOW regardless of any setPowerMode call, since no mode is ever stored.
     */
    @Override
    public TPOWERMODE getPowerMode() {
        return TPOWERMODE.LOW;
    }


    @Override
    public void onError(NAOERRORCODE code, String reason) {
        Log.writeToLog(getClass().getName(), "onError code="+code+" msg="+reason);

        if (beaconReportingListener != null) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    if (beaconReportingListener!=null) {
                        beaconReportingListener.onError(code,reason);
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
     * Only logs; nothing reaches the service manager, so this works even before the service is
     * bound.
     */
    @Override
    public void setPowerMode(@NonNull TPOWERMODE powerMode) {
        Log.restricted(getClass().getName(),"set Power Mode has no effect for Beacon Reporting client");
    }

    /**
     * No power mode is applied after registration; the result is whatever the manager returns for
     * the registration. Requires the service binding to have completed.
     */
    @Override
    public boolean start() {
        return NaoServiceManager.getService().getNaoContext().serviceManager.registerBeaconReportingClient(getApiKey(),this,sensorsDispatcher);
    }

    @Override
    public void stop() {
        NaoServiceManager.getService().getNaoContext().serviceManager.unregisterBeaconReportingClient(this);
    }

    @Override
    public void synchronizeData(NAOSyncListener syncListener) {
        NaoSyncCallbackAdapter adapter = new NaoSyncCallbackAdapter(contextWrapper,getApiKey(),syncListener);
        NaoServiceManager.getService().getNaoContext().serviceManager.synchronizeData(getApiKey(),adapter);
    }

    /**
     * The pdbs folder is copied on every construction, while app.json is copied only when no file
     * exists yet at the config path, so a configuration already on disk is left in place.
     */
    private void copyAssets() {
        final AssetCopier ac = new AssetCopier(contextWrapper);
        ac.copyAssetDirectory("pdbs", assetPaths.getKeyDirectory(),false);
        File f = new File(assetPaths.getConfigPath());
        if (!f.exists()) {
            ac.copyAssetFile("app.json", assetPaths.getKeyDirectory());
        }
    }

    private AppPaths assetPaths;
    private String apiKey;
    private NAOBeaconReportingListener beaconReportingListener;
    private Handler mainHandler;
    private ContextWrapper contextWrapper;
    private SensorRequestDispatcher sensorsDispatcher;

}
