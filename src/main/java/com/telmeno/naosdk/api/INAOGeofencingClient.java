/*
 * Declares the geofencing callbacks, which add entering and leaving a geofence to the beacon
 * region events, and a private proxy that routes each of them to a native object. The proxy stores
 * the native address once at construction, passes it as the first argument of every native call,
 * and frees the native object once through destroy or finalize.
 */
package com.telmeno.naosdk.api;

import com.telmeno.naosdk.api.external.NAOERRORCODE;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Error reports here carry an NAOERRORCODE with the message; this class has no proximity or
 * ranging callback.
 */
public abstract class INAOGeofencingClient
{
    public abstract void onEnterBeaconRegion(CRegionData cRegion);
    public abstract void onExitBeaconRegion(CRegionData cRegion);
    public abstract void onError(NAOERRORCODE niErrorCode, String strMessage);
    public abstract void onComingNearAnyBeaconInRegion(CRegionData rCurBeaconRegion);
    public abstract void onNoLongerNearAnyBeaconInRegion(CRegionData rCurBeaconRegion);
    public abstract void onEnterGeofence(CRegionData rCurBeaconRegion);
    public abstract void onExitGeofence(CRegionData rCurBeaconRegion);

    private static final class CppProxy extends INAOGeofencingClient
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejecting a zero address here means every later native call receives a nonzero
            // address.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // For example, destroy followed by finalize: the first getAndSet returns false and
            // calls nativeDestroy, and the second returns true, so the native object is not freed
            // again.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Runs destroy on collection, so a proxy that was never destroyed explicitly still
         * releases its native object.
         */
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }
        public void onEnterBeaconRegion(CRegionData cRegion)
        {
            // The destroyed check is an assertion, so it only fires when the JVM runs with
            // assertions enabled.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_onEnterBeaconRegion(this.nativeRef, cRegion);
        }
        private native void native_onEnterBeaconRegion(long _nativeRef, CRegionData cRegion);

        public void onExitBeaconRegion(CRegionData cRegion)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_onExitBeaconRegion(this.nativeRef, cRegion);
        }
        private native void native_onExitBeaconRegion(long _nativeRef, CRegionData cRegion);

        public void onError(NAOERRORCODE niErrorCode, String strMessage)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_onError(this.nativeRef, niErrorCode, strMessage);
        }
        private native void native_onError(long _nativeRef, NAOERRORCODE niErrorCode, String strMessage);

        public void onComingNearAnyBeaconInRegion(CRegionData rCurBeaconRegion)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_onComingNearAnyBeaconInRegion(this.nativeRef, rCurBeaconRegion);
        }
        private native void native_onComingNearAnyBeaconInRegion(long _nativeRef, CRegionData rCurBeaconRegion);

        public void onNoLongerNearAnyBeaconInRegion(CRegionData rCurBeaconRegion)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_onNoLongerNearAnyBeaconInRegion(this.nativeRef, rCurBeaconRegion);
        }
        private native void native_onNoLongerNearAnyBeaconInRegion(long _nativeRef, CRegionData rCurBeaconRegion);

        public void onEnterGeofence(CRegionData rCurBeaconRegion)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Geofence events hand over the same CRegionData type as the region callbacks,
            // forwarded as is.
            native_onEnterGeofence(this.nativeRef, rCurBeaconRegion);
        }
        private native void native_onEnterGeofence(long _nativeRef, CRegionData rCurBeaconRegion);

        public void onExitGeofence(CRegionData rCurBeaconRegion)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_onExitGeofence(this.nativeRef, rCurBeaconRegion);
        }
        private native void native_onExitGeofence(long _nativeRef, CRegionData rCurBeaconRegion);
    }
}
