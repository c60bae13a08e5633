/*
 * Static entry point to the process-wide NaoContext reached through NaoServiceManager's current
 * service. Methods that need the engine call getNaoContextOrThrow, which fails with NAOException
 * until a service handle has created the context. The root URL is kept in a static field so it can
 * be set and read with or without a live context. The on-site wake-up setting is kept as a stored
 * notifier class name, where null means off; NAOServiceHandle reads it when it starts.
 */
package com.telmeno.naosdk.api.external;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;

import com.telmeno.helpers.AnalyticsSession;
import com.telmeno.naosdk.api.TSENSORTYPE;
import com.telmeno.naosdk.controllers.GeofencingManager;
import com.telmeno.naosdk.managers.NaoContext;
import com.telmeno.naosdk.managers.NaoServiceManager;

/**
 * Facilitates a variety of methods to either retrieve informations about the environment
 *  where the service provider is being used, or to set certain properties that might influence on the
 *  service works.
 *
 */
@SuppressWarnings("unused")
public final class NAOServicesConfig {

    public static final String[] BASIC_PERMISSIONS = new String[] { Manifest.permission.ACCESS_FINE_LOCATION };


    /**
     * Returns the root URL set by setRootURL, else the engine's default.
     */
    static public String getRootURL() {
        // A URL set through setRootURL takes precedence; while it is null, the engine's default is
        // returned.
        return NaoContext.rootURL != null ? NaoContext.rootURL : NaoContext.getRootURL();
    }

    /**
     * Sets the root URL, also on the current NaoContext if there is one.
     */
    static public void setRootURL(String _rootURL) {
        // Stored statically first, so getRootURL returns it even when there is no context to
        // update.
        NaoContext.rootURL = _rootURL;
        if(NaoServiceManager.getService()!= null && NaoServiceManager.getService().getNaoContext()!=null)
            NaoServiceManager.getService().getNaoContext().setRootURL(_rootURL);
    }

    /**
     * Used to obtain the Nao Mobile SDK's full software version.
     *
     * @return a string containing the full system version string (Nao Mobile SDK).
     */
    static public String getSoftwareVersion() {
        return NaoContext.getSoftwareVersion();
    }

    static public void setSensorBypass(String sensorType, boolean bypass) throws NAOException {
        NaoContext context = getNaoContextOrThrow();

        // Enum.valueOf needs the exact, case-sensitive constant name; any other string throws
        // IllegalArgumentException before any bypass is set.
        TSENSORTYPE sensor = TSENSORTYPE.valueOf(sensorType);

        context.serviceManager.setSensorBypass(sensor, bypass);
    }

    static public void uploadNAOLogInfo(String appVersionInfo) throws NAOException {
        NaoContext context = getNaoContextOrThrow();
        context.serviceManager.uploadNAOLogInfo(appVersionInfo);
    }

    static public void enableOnSiteWakeUp(@NonNull Context context, @NonNull String apiKey, @NonNull Class<? extends NAOWakeUpNotifier> wakeUpNotifierClass, NAOWakeUpRegistrationListener listener) {
        // The class name is saved under the key that isWakeUpNotifierRegistered tests, which turns
        // wake-up on for later handle starts.
        AnalyticsSession.getInstance().saveValue("[logger]wake_up_notifier", wakeUpNotifierClass.getName(), context.getApplicationContext());
        GeofencingManager gm = new GeofencingManager(context);
        gm.setRegistrationListener(listener);
        gm.registerGeofencesFromConfig(apiKey);
    }

    static public void disableOnSiteWakeUp(@NonNull Context context, @NonNull String apiKey, NAOWakeUpRegistrationListener listener) {
        // Writes null under that same key, so the non-null test in isWakeUpNotifierRegistered no
        // longer passes.
        AnalyticsSession.getInstance().saveValue("[logger]wake_up_notifier", null, context.getApplicationContext());
        GeofencingManager gm = new GeofencingManager(context);
        gm.setRegistrationListener(listener);
        gm.unregisterGeofencesFromConfig(apiKey);
    }

    static public boolean isWakeUpNotifierRegistered(Context context) {
        return AnalyticsSession.getInstance().loadValue("[logger]wake_up_notifier", context.getApplicationContext()) != null;
    }

    static public void startLoggingMeasurements() throws NAOException {
        NaoContext context = getNaoContextOrThrow();
        context.serviceManager.startLoggingMeasurements("", true);
    }

    static public void stopLoggingMeasurements() throws NAOException {
        NaoContext context = getNaoContextOrThrow();
        context.serviceManager.stopLoggingMeasurements();
    }

    static public NaoContext getNaoContextOrThrow() throws NAOException {
        // Both the service and its context must exist; either one being null throws.
        if(NaoServiceManager.getService() == null
                || NaoServiceManager.getService().getNaoContext() == null)
            throw new NAOException("No NaoContext instance: you must first instantiate a service handle.");

        return NaoServiceManager.getService().getNaoContext();
    }

    static public TPOWERMODE getPowerMode() {
        // With no live context this falls back to LOW and does not throw.
        return NaoServiceManager.getService()!= null && NaoServiceManager.getService().getNaoContext()!=null
                ? NaoServiceManager.getService().getNaoContext().getPowerMode()
                : TPOWERMODE.LOW;
    }
}
