/*
 * Defines the Java side of a native service manager: abstract instance methods for lifecycle, data
 * sync, measurement logging, sensor settings and client registration, plus static native calls
 * that need no instance. The private nested CppProxy implements every abstract method the same
 * way: it asserts the object is not destroyed, then passes its stored native handle and the
 * arguments to a matching private native method and returns that result unchanged. The proxy keeps
 * no state besides the handle and a destroyed flag, so every getter reads the native side afresh.
 * destroy frees the native object at most once, and finalize calls it as a fallback.
 */
package com.telmeno.naosdk.api;

import com.telmeno.naosdk.api.external.TPOWERMODE;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class INAOServiceManager
{

    /**
     * CppProxy caches neither this flag nor any other setting in Java and sends it straight to
     * native code, so hasServiceClients and the other reads always reflect native state.
     */
    abstract public void setAutoStartStop(boolean enabled);

    abstract public boolean hasServiceClients();

    /**
     * Static native factory: the Java collaborators and home path cross JNI as given, with no
     * checks on the Java side.
     */
    static native public INAOServiceManager createInstance(ISensorProxyFactory sensorFactory, IPlatformThreadFactory threadfactory, ISynchroBroker sync_broker, DeviceInfo info, String homePath);

    /**
     * Static, so it can be read before any manager exists, unlike getRootURL and setRootURL, which
     * go through an instance's native handle.
     */
    static native public String getDefaultRootURL();

    abstract public void setMemsRecording(boolean enabled);

    abstract public TPOWERMODE getPowerMode();

    /**
     * CppProxy makes no Java-side check on call order, so a start while started, or a stop before
     * start, reaches native code unchanged.
     */
    abstract public void start();

    abstract public void stop();

    /**
     * Returns nothing, so the caller learns the outcome only through listener, which is passed to
     * native code along with customerUuid.
     */
    abstract public void synchronizeData(String customerUuid, INAOSyncListener listener);

    abstract public boolean hasTriggeredEnterSite();

    /**
     * Void and forwarded straight to native code; no Java-side field is reset.
     */
    abstract public void resetServices();

    /**
     * Takes minutes, and the proxy does no range check, so zero or negative values reach native
     * code as given; getMinTimeBetweenSyncs returns the native value, not a Java copy.
     */
    abstract public void setMinTimeBetweenSyncs(int minutes);

    abstract public int getMinTimeBetweenSyncs();

    /**
     * Milliseconds, unlike the minutes of setMinTimeBetweenSyncs; no range check is made in Java.
     */
    abstract public void setMainLoopSleepIntervalMs(int millis);

    /**
     * A native call on a live manager: it neither sets the proxy's destroyed flag nor frees the
     * native object, so destroy is still needed to release the handle.
     */
    abstract public void stopAndDestroyServices();

    abstract public boolean isLoggingMeasurements();

    abstract public void uploadNAOLogInfo(String customerUuid);

    /**
     * Static like getDefaultRootURL, so the version can be read without an instance.
     */
    static native public String getSoftwareVersion();

    /**
     * The fix and the provider id go to native code together; the proxy does not inspect or
     * validate either.
     */
    abstract public void onNewUserLoc(LocationFix locationFix, int activeProviderID);

    /**
     * The String is built by native code; the proxy does no parsing of it.
     */
    public abstract String getServiceState();

    /**
     * Applies per sensor type; the proxy forwards type and flag without storing them, so Java
     * keeps no record of which sensors are bypassed.
     */
    abstract public void setSensorBypass(TSENSORTYPE sensorType, boolean bypass);

    abstract public ISensorObserver getSensorObserver();

    /**
     * Static, so no manager instance is needed; the geofences are those of the API key's site
     * data under path.
     */
    static native public ArrayList<GeofencePDB> getGeofenceGPS(String path, String apiKey);

    /**
     * sendToCloud travels with customerUuid in one native call; isLoggingMeasurements asks native
     * code each time rather than reading a Java flag set here.
     */
    abstract public void startLoggingMeasurements(String customerUuid, boolean sendToCloud);

    abstract public void stopLoggingMeasurements();

    abstract public String getDatabaseVersions();

    abstract public void stopServiceLog();

    abstract public String getClientServiceStatus();

    /**
     * The controller object is passed into native code; the proxy keeps no reference to it.
     */
    abstract public void setGPSGeofenceController(IGPSGeofencingManager gpsGeofenceController);

    abstract public void writeToLog(String nonSerializableMessage);

    abstract public String getRootURL();

    /**
     * No URL validation happens in Java; the string is forwarded as given.
     */
    abstract public void setRootURL(String rootURL);

    /**
     * Client methods come in groups per kind: location, geofencing, beacon region, beacon
     * reporting and analytics each have register, unregister and a power-mode setter, while
     * internal clients have only register and unregister. In CppProxy each returns the native
     * boolean unchanged.
     */
    abstract public boolean setLocationClientPowerMode(TPOWERMODE mode, INAOLocationClient client);

    abstract public boolean unregisterLocationClient(INAOLocationClient client);

    /**
     * Registration takes a uuid, the client and an ISensorRequestListener; unregistering takes
     * only the client object.
     */
    abstract public boolean registerLocationClient(String uuid, INAOLocationClient client, ISensorRequestListener listener);

    abstract public boolean unregisterGeofencingClient(INAOGeofencingClient client);

    abstract public boolean setGeofencingClientPowerMode(TPOWERMODE mode, INAOGeofencingClient client);

    abstract public boolean registerGeofencingClient(String uuid, INAOGeofencingClient client, ISensorRequestListener listener);

    abstract public boolean unregisterBeaconRegionClient(INAOBeaconRegionClient client);

    /**
     * Takes an INAOBeaconRegionClient, so this is the power-mode setter for the beacon region
     * clients registered through registerBeaconRegionClient.
     */
    abstract public boolean setBeaconProximityClientPowerMode(TPOWERMODE mode, INAOBeaconRegionClient client);

    abstract public boolean registerBeaconRegionClient(String uuid, INAOBeaconRegionClient client, ISensorRequestListener listener);

    abstract public boolean unregisterBeaconReportingClient(INAOBeaconReportingClient client);

    abstract public boolean setBeaconReportingClientPowerMode(TPOWERMODE mode, INAOBeaconReportingClient client);

    abstract public boolean registerBeaconReportingClient(String uuid, INAOBeaconReportingClient client, ISensorRequestListener listener);

    abstract public boolean unregisterAnalyticsClient(INAOAnalyticsClient client);

    abstract public boolean setAnalyticsClientPowerMode(TPOWERMODE mode, INAOAnalyticsClient client);

    abstract public boolean registerAnalyticsClient(String uuid, INAOAnalyticsClient client, ISensorRequestListener listener);

    /**
     * Unlike the other kinds, internal clients register without a uuid and have no power-mode
     * setter.
     */
    abstract public boolean registerInternalClient(INAOInternalClient client, ISensorRequestListener listener);

    abstract public boolean unregisterInternalClient(INAOInternalClient client);

    /**
     * Its only constructor is private and nothing in this class calls it, so instances are made
     * through JNI or reflection, not with new.
     */
    private static final class CppProxy
            extends INAOServiceManager
    {
        /**
         * Set once by destroy and never cleared; an AtomicBoolean, so destroy on a user thread and
         * on the finalizer thread cannot both see false.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Opaque native pointer passed as the first argument of every native call; final, and
         * never zero because the constructor rejects zero.
         */
        private final long nativeRef;

        /**
         * Rejecting zero here means every proxy that exists holds a nonzero handle, so native
         * methods never receive a zero handle from a proxy.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        /**
         * Called only from destroy in this class, behind the flag, so the native object is
         * released at most once per proxy.
         */
        private native void nativeDestroy(long nativeRef);

        /**
         * getAndSet stores true and returns the old value: the first call gets false and frees the
         * native object, while a second or racing call gets true and does nothing.
         */
        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        /**
         * Runs destroy when the garbage collector finalizes the proxy; if destroy was already
         * called, the flag makes it a no-op before super.finalize.
         */
        protected void finalize()
                throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        public boolean hasTriggeredEnterSite()
        {
            // Every forwarding method starts with this check, but it runs only when assertions are
            // enabled; otherwise keeping the rule that a proxy is not used after destroy is the
            // caller's job.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_hasTriggeredEnterSite(this.nativeRef);
        }

        /**
         * Each native_ method takes the handle first, then the public method's arguments in the
         * same order.
         */
        private native boolean native_hasTriggeredEnterSite(long _nativeRef);

        public void resetServices()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_resetServices(this.nativeRef);
        }

        private native void native_resetServices(long _nativeRef);

        public void setMinTimeBetweenSyncs(int minutes)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_setMinTimeBetweenSyncs(this.nativeRef, minutes);
        }

        private native void native_setMinTimeBetweenSyncs(long _nativeRef, int minutes);

        public int getMinTimeBetweenSyncs()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getMinTimeBetweenSyncs(this.nativeRef);
        }

        private native int native_getMinTimeBetweenSyncs(long _nativeRef);

        public void setMainLoopSleepIntervalMs(int millis)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_setMainLoopSleepIntervalMs(this.nativeRef, millis);
        }

        private native void native_setMainLoopSleepIntervalMs(long _nativeRef, int millis);

        public void stopAndDestroyServices()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_stopAndDestroyServices(this.nativeRef);
        }

        private native void native_stopAndDestroyServices(long _nativeRef);

        public void setMemsRecording(boolean enabled)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_setMemsRecording(this.nativeRef, enabled);
        }

        private native void native_setMemsRecording(long _nativeRef, boolean enabled);

        public void setAutoStartStop(boolean enabled) {
            assert !destroyed.get() : "trying to use a destroyed object";
            native_setAutoStartStop(nativeRef, enabled);
        }

        /**
         * hasServiceClients asks native code on each call; nothing is counted in Java as clients
         * register or unregister.
         */
        public boolean hasServiceClients() {
            assert !destroyed.get() : "trying to use a destroyed object";
            return native_hasServiceClients(nativeRef);
        }

        private native void native_setAutoStartStop(long nativeRef, boolean enabled);

        private native boolean native_hasServiceClients(long nativeRef);


        public void onNewUserLoc(LocationFix locationFix, int activeProviderID)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_onNewUserLoc(this.nativeRef, locationFix, activeProviderID);
        }

        private native void native_onNewUserLoc(long _nativeRef, LocationFix locationFix, int activeProviderID);

        public void start()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_start(this.nativeRef);
        }

        private native void native_start(long _nativeRef);

        public void stop()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_stop(this.nativeRef);
        }

        private native void native_stop(long _nativeRef);

        /**
         * customerUuid and listener go to native code in one call, with no null check here.
         */
        public void synchronizeData(String customerUuid, INAOSyncListener listener)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_synchronizeData(this.nativeRef, customerUuid, listener);
        }

        private native void native_synchronizeData(long _nativeRef, String customerUuid, INAOSyncListener listener);

        /**
         * The TPOWERMODE value is built and returned by native code.
         */
        public TPOWERMODE getPowerMode()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getPowerMode(this.nativeRef);
        }

        private native TPOWERMODE native_getPowerMode(long _nativeRef);

        public boolean isLoggingMeasurements()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_isLoggingMeasurements(this.nativeRef);
        }

        private native boolean native_isLoggingMeasurements(long _nativeRef);


        /**
         * Takes only customerUuid and no listener, so this call reports no completion back to the
         * Java caller.
         */
        public void uploadNAOLogInfo(String customerUuid)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_uploadNAOLogInfo(this.nativeRef, customerUuid);
        }

        private native void native_uploadNAOLogInfo(long _nativeRef, String customerUuid);

        public String getServiceState() {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getServiceState(this.nativeRef);
        }

        private native String native_getServiceState(long _nativeRef);

        public void setSensorBypass(TSENSORTYPE sensorType, boolean bypass) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_setSensorBypass(this.nativeRef, sensorType, bypass);
        }

        private native void native_setSensorBypass(long _nativeRef, TSENSORTYPE sensorType, boolean bypass);

        /**
         * Returns the ISensorObserver produced by native code; the proxy neither caches nor wraps
         * it, so each call crosses JNI again.
         */
        public ISensorObserver getSensorObserver() {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getSensorObserver(this.nativeRef);
        }

        private native ISensorObserver native_getSensorObserver(long _nativeRef);

        public void setGPSGeofenceController(IGPSGeofencingManager gpsGeofenceController)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_setGPSGeofenceController(this.nativeRef, gpsGeofenceController);
        }

        private native void native_setGPSGeofenceController(long _nativeRef, IGPSGeofencingManager gpsGeofenceController);

        public String getDatabaseVersions()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getDatabaseVersions(this.nativeRef);
        }

        private native String native_getDatabaseVersions(long _nativeRef);

        public String getClientServiceStatus()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getClientServiceStatus(this.nativeRef);
        }

        private native String native_getClientServiceStatus(long _nativeRef);

        /**
         * Instance counterpart of the static getDefaultRootURL; it and setRootURL below both go
         * through the handle.
         */
        public String getRootURL()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getRootURL(this.nativeRef);
        }

        private native String native_getRootURL(long _nativeRef);

        public void setRootURL(String rootURL)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_setRootURL(this.nativeRef, rootURL);
        }

        private native void native_setRootURL(long _nativeRef, String rootURL);

        public void startLoggingMeasurements(String customerUuid, boolean sendToCloud) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_startLoggingMeasurements(this.nativeRef, customerUuid, sendToCloud);
        }

        private native void native_startLoggingMeasurements(long _nativeRef, String customerUuid, boolean sendToCloud);

        public void stopLoggingMeasurements() {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_stopLoggingMeasurements(this.nativeRef);
        }

        private native void native_stopLoggingMeasurements(long _nativeRef);

        public void stopServiceLog()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_stopServiceLog(this.nativeRef);
        }

        private native void native_stopServiceLog(long _nativeRef);

        /**
         * Each client method passes the client object itself into native code; the proxy keeps no
         * registry, so register and unregister calls are paired only by the client objects passed
         * through.
         */
        public boolean setLocationClientPowerMode(TPOWERMODE mode, INAOLocationClient client) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_setLocationClientPowerMode(this.nativeRef, mode, client);
        }

        private native boolean native_setLocationClientPowerMode(long _nativeRef, TPOWERMODE mode, INAOLocationClient client);

        public boolean unregisterLocationClient(INAOLocationClient client) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_unregisterLocationClient(this.nativeRef, client);
        }

        private native boolean native_unregisterLocationClient(long _nativeRef, INAOLocationClient client);

        public boolean registerLocationClient(String uuid, INAOLocationClient client, ISensorRequestListener listener) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_registerLocationClient(this.nativeRef, uuid, client, listener);
        }

        private native boolean native_registerLocationClient(long _nativeRef, String uuid, INAOLocationClient client, ISensorRequestListener listener);

        public boolean unregisterGeofencingClient(INAOGeofencingClient client) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_unregisterGeofencingClient(this.nativeRef, client);
        }

        private native boolean native_unregisterGeofencingClient(long _nativeRef, INAOGeofencingClient client);

        public boolean setGeofencingClientPowerMode(TPOWERMODE mode, INAOGeofencingClient client) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_setGeofencingClientPowerMode(this.nativeRef, mode, client);
        }

        private native boolean native_setGeofencingClientPowerMode(long _nativeRef, TPOWERMODE mode, INAOGeofencingClient client);

        public boolean registerGeofencingClient(String uuid, INAOGeofencingClient client, ISensorRequestListener listener) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_registerGeofencingClient(this.nativeRef, uuid, client, listener);
        }

        private native boolean native_registerGeofencingClient(long _nativeRef, String uuid, INAOGeofencingClient client, ISensorRequestListener listener);

        public boolean unregisterBeaconRegionClient(INAOBeaconRegionClient client) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_unregisterBeaconRegionClient(this.nativeRef, client);
        }

        private native boolean native_unregisterBeaconRegionClient(long _nativeRef, INAOBeaconRegionClient client);

        public boolean setBeaconProximityClientPowerMode(TPOWERMODE mode, INAOBeaconRegionClient client) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_setBeaconProximityClientPowerMode(this.nativeRef, mode, client);
        }

        private native boolean native_setBeaconProximityClientPowerMode(long _nativeRef, TPOWERMODE mode, INAOBeaconRegionClient client);

        public boolean registerBeaconRegionClient(String uuid, INAOBeaconRegionClient client, ISensorRequestListener listener) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_registerBeaconRegionClient(this.nativeRef, uuid, client, listener);
        }

        private native boolean native_registerBeaconRegionClient(long _nativeRef, String uuid, INAOBeaconRegionClient client, ISensorRequestListener listener);

        public boolean unregisterBeaconReportingClient(INAOBeaconReportingClient client) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_unregisterBeaconReportingClient(this.nativeRef, client);
        }

        private native boolean native_unregisterBeaconReportingClient(long _nativeRef, INAOBeaconReportingClient client);

        public boolean setBeaconReportingClientPowerMode(TPOWERMODE mode, INAOBeaconReportingClient client) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_setBeaconReportingClientPowerMode(this.nativeRef, mode, client);
        }

        private native boolean native_setBeaconReportingClientPowerMode(long _nativeRef, TPOWERMODE mode, INAOBeaconReportingClient client);

        public boolean registerBeaconReportingClient(String uuid, INAOBeaconReportingClient client, ISensorRequestListener listener) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_registerBeaconReportingClient(this.nativeRef, uuid, client, listener);
        }

        private native boolean native_registerBeaconReportingClient(long _nativeRef, String uuid, INAOBeaconReportingClient client, ISensorRequestListener listener);

        public boolean unregisterAnalyticsClient(INAOAnalyticsClient client) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_unregisterAnalyticsClient(this.nativeRef, client);
        }

        private native boolean native_unregisterAnalyticsClient(long _nativeRef, INAOAnalyticsClient client);

        public boolean setAnalyticsClientPowerMode(TPOWERMODE mode, INAOAnalyticsClient client) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_setAnalyticsClientPowerMode(this.nativeRef, mode, client);
        }

        private native boolean native_setAnalyticsClientPowerMode(long _nativeRef, TPOWERMODE mode, INAOAnalyticsClient client);

        public boolean registerAnalyticsClient(String uuid, INAOAnalyticsClient client, ISensorRequestListener listener) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_registerAnalyticsClient(this.nativeRef, uuid, client, listener);
        }

        private native boolean native_registerAnalyticsClient(long _nativeRef, String uuid, INAOAnalyticsClient client, ISensorRequestListener listener);

        /**
         * No uuid here, matching the abstract declaration; listener is forwarded as with the other
         * register methods.
         */
        public boolean registerInternalClient(INAOInternalClient client, ISensorRequestListener listener) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_registerInternalClient(this.nativeRef, client, listener);
        }

        private native boolean native_registerInternalClient(long _nativeRef, INAOInternalClient client, ISensorRequestListener listener);

        public boolean unregisterInternalClient(INAOInternalClient client) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_unregisterInternalClient(this.nativeRef, client);
        }

        private native boolean native_unregisterInternalClient(long _nativeRef, INAOInternalClient client);

        /**
         * The proxy names its parameter msg where the abstract method says nonSerializableMessage;
         * the string is forwarded unchanged.
         */
        public void writeToLog(String msg) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_writeToLog(this.nativeRef, msg);
        }

        private native void native_writeToLog(long nativeRef, String msg);
    }

}
