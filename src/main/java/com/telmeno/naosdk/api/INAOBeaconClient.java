/*
 * Defines the beacon event callbacks as an abstract class that Java listeners extend, together
 * with a private nested proxy that stands in for a native listener. The proxy keeps the native
 * object's address and hands every callback to a native method, passing that address first and the
 * original arguments unchanged. The native object is released at most once, through destroy or
 * when the garbage collector finalizes the proxy, whichever comes first.
 */
package com.telmeno.naosdk.api;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Region callbacks report status as a plain int and beacon details as strings; the class itself
 * neither checks nor parses them.
 */
public abstract class INAOBeaconClient
{
    public abstract void onEnterRegion(int regionStatus);
    public abstract void onExitRegion(int regionStatus);
    public abstract void onError(String strMessage);
    public abstract void onProximityChange(TBEACONSTATE beaconState, String strBeaconForJSON);
    public abstract void onBeaconRange(int beaconStatus, String sBeaconCollectionForJSON);

    private static final class CppProxy extends INAOBeaconClient
    {
        /**
         * Address of the native object that receives every forwarded call; fixed for the proxy's
         * whole life.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Zero is refused because every forwarded call and the release pass this address to
            // native code.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // getAndSet makes the release happen once: the first call reads false and frees the
            // native object, and any later call, including the one from finalize, reads true and
            // does nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void onEnterRegion(int regionStatus)
        {
            // The check runs only when the JVM has assertions enabled.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_onEnterRegion(this.nativeRef, regionStatus);
        }
        private native void native_onEnterRegion(long _nativeRef, int regionStatus);

        @Override
        public void onExitRegion(int regionStatus)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_onExitRegion(this.nativeRef, regionStatus);
        }
        private native void native_onExitRegion(long _nativeRef, int regionStatus);

        @Override
        public void onError(String strMessage)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_onError(this.nativeRef, strMessage);
        }
        private native void native_onError(long _nativeRef, String strMessage);

        @Override
        public void onProximityChange(TBEACONSTATE beaconState, String strBeaconForJSON)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_onProximityChange(this.nativeRef, beaconState, strBeaconForJSON);
        }
        private native void native_onProximityChange(long _nativeRef, TBEACONSTATE beaconState, String strBeaconForJSON);

        @Override
        public void onBeaconRange(int beaconStatus, String sBeaconCollectionForJSON)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_onBeaconRange(this.nativeRef, beaconStatus, sBeaconCollectionForJSON);
        }
        private native void native_onBeaconRange(long _nativeRef, int beaconStatus, String sBeaconCollectionForJSON);
    }
}
