/*
 * Builds and owns the INAOServiceManager that the background service exposes to client objects.
 * The native library is loaded once when the class is initialised; the constructor then gathers
 * device information, creates the sensors manager and passes both, with platform threads, a sync
 * broker and the .nao home path, to INAOServiceManager.createInstance. shutdown() tears down the
 * manager and sensors and unbinds the service. The root URL lives in a static field, so a value
 * set earlier is applied to later instances at construction.
 */
package com.telmeno.naosdk.managers;

import android.app.Service;
import android.content.ContextWrapper;

import com.telmeno.helpers.AnalyticsSession;
import com.telmeno.helpers.DeviceHelper;
import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.AndroidPlatformThreads;
import com.telmeno.naosdk.api.DeviceInfo;
import com.telmeno.naosdk.api.GeofencePDB;
import com.telmeno.naosdk.api.INAOServiceManager;
import com.telmeno.naosdk.api.LoggerNaoLocationListener;
import com.telmeno.naosdk.api.TMOBILETYPE;
import com.telmeno.naosdk.api.external.NAOSyncListener;
import com.telmeno.naosdk.api.external.TPOWERMODE;
import com.telmeno.naosync.NaoSyncCallbackAdapter;
import com.telmeno.naosync.NaoSynchroBroker;
import com.telmeno.naosdk.controllers.GeofencingManager;

import java.util.ArrayList;

public class NaoContext {

    static {
        // A missing library is logged rather than rethrown, so the class still loads.
        try {
            System.loadLibrary("naojni");
        } catch(java.lang.UnsatisfiedLinkError e) {
            Log.alwaysError("NaoContext", "naojni : library not found! -- "+e.toString());
        }
    }

    public static String getRootURL() {
        return  INAOServiceManager.getDefaultRootURL();
    }

    public static String getSoftwareVersion() {
        return INAOServiceManager.getSoftwareVersion();
    }

    public static ArrayList<GeofencePDB> getGeofenceGPS(String path, String apiKey){
        return  INAOServiceManager.getGeofenceGPS(path, apiKey);
    }



    public NaoContext(ContextWrapper context)
    {
        AnalyticsSession.getInstance().init(context);

        DeviceHelper deviceHelper = new DeviceHelper(context);
        sensorsManager = new SensorsManager(context);

        String appsHomePath = context.getExternalFilesDir(".nao").getAbsolutePath();


        // The second argument joins model name and device id with no separator; the package name
        // identifies the host app.
        DeviceInfo deviceInfo = new DeviceInfo(TMOBILETYPE.MOBILE_ANDROID, deviceHelper.getModelName()+deviceHelper.getDeviceId(),
                deviceHelper.getDeviceId(), System.getProperty("http.agent"),
                deviceHelper.getOsVersion(),context.getApplicationContext().getPackageName());

        serviceManager = INAOServiceManager.createInstance(sensorsManager,new AndroidPlatformThreads(),
                new NaoSynchroBroker(), deviceInfo, appsHomePath);
        // rootURL is static, so a URL set through setRootURL on an earlier context also replaces
        // the default for this new manager.
        if (rootURL != null) {
            serviceManager.setRootURL(rootURL);
        }

        GeofencingManager gpsManager = new GeofencingManager(context);
        this.serviceManager.setGPSGeofenceController(gpsManager);

        started = true;

    }
    /**
     * Only this constructor sets service, so getContext() returns null for contexts built from a
     * plain ContextWrapper.
     */
    public NaoContext(Service service)
    {
        this((ContextWrapper)service);

        this.service  = service;
    }

    public INAOServiceManager serviceManager;

    @Override
    protected void finalize() {
    }

    public ContextWrapper getContext() {
        return service;
    }

    public TPOWERMODE getPowerMode() {
        return serviceManager.getPowerMode();
    }

    public SensorsManager getSensorsManager() {
        return sensorsManager;
    }

    public boolean isStarted() {
        return started;
    }

    public void registerLoggerListener(LoggerNaoLocationListener locationLoggerListener) {
        sensorsManager.registerLogger(locationLoggerListener);
    }

    public void setRootURL(String url) {
        rootURL = url;
        serviceManager.setRootURL(url);
    }

    /**
     * Stops the manager's services, then the sensors, clears started and finally unbinds, which
     * also clears NaoServiceManager's static instance when a connection was reported.
     */
    public void shutdown() {
        serviceManager.stopAndDestroyServices();
        sensorsManager.stop();
        started = false;
        NaoServiceManager.stopService();
    }

    public void synchronizeData( String apiKey, NAOSyncListener naoSyncListener) {
        NaoSyncCallbackAdapter callback = new NaoSyncCallbackAdapter(getContext(),apiKey,naoSyncListener);
        serviceManager.synchronizeData(apiKey,callback);
    }
    /**
     * The same message goes out twice: as a local warning, and into the manager's log in the form
     * "tag : message".
     */
    public void writeToLog(String tag, String message)
    {
        Log.alwaysWarn(tag, message);
        serviceManager.writeToLog(tag+" : "+message);
    }



    private SensorsManager sensorsManager;

    private boolean started = false;
    private Service service;
    public static String rootURL;
}
