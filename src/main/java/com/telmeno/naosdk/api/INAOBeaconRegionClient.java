/*
 * Declares the callbacks for beacon region monitoring and pairs them with a private proxy for a
 * native implementation. The callbacks cover entry and exit, errors with a typed code, proximity
 * changes, nearness to any beacon in a region and ranging results. Each proxy method checks that
 * the proxy is not destroyed when assertions are on, then forwards its arguments untouched to a
 * native method together with the stored native address. Releasing the native side is guarded by
 * an atomic flag, so explicit destroy and finalization cannot free it twice.
 */
package com.telmeno.naosdk.api;

import com.telmeno.naosdk.api.external.NAOERRORCODE;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class INAOBeaconRegionClient
{
    public abstract void onEnterBeaconRegion(CRegionData cRegion);
    public abstract void onExitBeaconRegion(CRegionData cRegion);
    /**
     * Unlike the plain beacon client, errors here carry an NAOERRORCODE alongside the message.
     */
    public abstract void onError(NAOERRORCODE niErrorCode, String strMessage);
    public abstract void onProximityChange(TBEACONSTATE beaconState, String strBeaconForJSON);
    public abstract void onComingNearAnyBeaconInRegion(CRegionData rCurBeaconRegion);
    public abstract void onNoLongerNearAnyBeaconInRegion(CRegionData rCurBeaconRegion);
    abstract public void onBeaconRange(int beaconStatus, String sBeaconCollectionForJSON);

    /**
     * Both the class and its constructor are private, so no other Java class can create a proxy
     * directly.
     */
    private static final class CppProxy extends INAOBeaconRegionClient
    {
        private final long nativeRef;
        /**
         * Set by the first destroy and never cleared, so a proxy cannot be revived after release.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero address would reach every native call, so construction fails at once instead.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Finalization frees the native object if destroy was never called; if it was, the flag
         * makes this call a no-op.
         */
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void onEnterBeaconRegion(CRegionData cRegion)
        {
            // Without assertions enabled this check is skipped and the call is forwarded whatever
            // the flag holds.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_onEnterBeaconRegion(this.nativeRef, cRegion);
        }
        private native void native_onEnterBeaconRegion(long _nativeRef, CRegionData cRegion);

        @Override
        public void onExitBeaconRegion(CRegionData cRegion)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_onExitBeaconRegion(this.nativeRef, cRegion);
        }
        private native void native_onExitBeaconRegion(long _nativeRef, CRegionData cRegion);

        @Override
        public void onError(NAOERRORCODE niErrorCode, String strMessage)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_onError(this.nativeRef, niErrorCode, strMessage);
        }
        private native void native_onError(long _nativeRef, NAOERRORCODE niErrorCode, String strMessage);

        @Override
        public void onProximityChange(TBEACONSTATE beaconState, String strBeaconForJSON)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_onProximityChange(this.nativeRef, beaconState, strBeaconForJSON);
        }
        private native void native_onProximityChange(long _nativeRef, TBEACONSTATE beaconState, String strBeaconForJSON);

        @Override
        public void onComingNearAnyBeaconInRegion(CRegionData rCurBeaconRegion)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_onComingNearAnyBeaconInRegion(this.nativeRef, rCurBeaconRegion);
        }
        private native void native_onComingNearAnyBeaconInRegion(long _nativeRef, CRegionData rCurBeaconRegion);

        @Override
        public void onNoLongerNearAnyBeaconInRegion(CRegionData rCurBeaconRegion)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_onNoLongerNearAnyBeaconInRegion(this.nativeRef, rCurBeaconRegion);
        }
        private native void native_onNoLongerNearAnyBeaconInRegion(long _nativeRef, CRegionData rCurBeaconRegion);

        @Override
        public void onBeaconRange(int beaconStatus, String sBeaconCollectionForJSON)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_onBeaconRange(this.nativeRef, beaconStatus, sBeaconCollectionForJSON);
        }
        private native void native_onBeaconRange(long _nativeRef, int beaconStatus, String sBeaconCollectionForJSON);
    }
}
