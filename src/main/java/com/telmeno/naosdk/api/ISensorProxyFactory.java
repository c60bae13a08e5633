/*
 * Builds an ISensorProxy from a sensor type and an ISensorObserver, takes a set of external UUIDs,
 * and requests and releases wakelocks. The nested CppProxy forwards each call with its nonzero
 * native handle after asserting it is not destroyed, and returns native results unchanged. destroy
 * releases the native object at most once through an atomic flag, and finalize calls destroy.
 */
package com.telmeno.naosdk.api;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ISensorProxyFactory
{

    abstract public ISensorProxy create(TSENSORTYPE type, ISensorObserver observer);

    abstract public void setExternalUUIDs(HashSet<String> uuids);

    /**
     * Request and release both take forEvent; the proxy passes it through without counting, so it
     * keeps no balance of requests against releases.
     */
    abstract public void requestWakelock(boolean forEvent);

    abstract public void releaseWakelock(boolean forEvent);

    private static final class CppProxy
            extends ISensorProxyFactory
    {
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private final long nativeRef;

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        protected void finalize()
                throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        /**
         * The returned ISensorProxy is whatever native code builds for this type and observer; the
         * proxy does not cache it.
         */
        public ISensorProxy create(TSENSORTYPE type, ISensorObserver observer)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_create(this.nativeRef, type, observer);
        }

        private native ISensorProxy native_create(long _nativeRef, TSENSORTYPE type, ISensorObserver observer);

        /**
         * The whole HashSet goes to native code in one call, with no null check here.
         */
        public void setExternalUUIDs(HashSet<String> uuids) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_setExternalUUIDs(this.nativeRef, uuids);
        }

        private native void native_setExternalUUIDs(long nativeRef, HashSet<String> uuids);

        public void requestWakelock(boolean forEvent)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_requestWakelock(this.nativeRef, forEvent);
        }

        private native void native_requestWakelock(long _nativeRef, boolean forEvent);

        public void releaseWakelock(boolean forEvent)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_releaseWakelock(this.nativeRef, forEvent);
        }

        private native void native_releaseWakelock(long _nativeRef, boolean forEvent);
    }

}
