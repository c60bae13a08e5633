/*
 * Receives sensor samples as a sensor type plus a raw byte array. The nested CppProxy implements
 * notifyOfNewData by asserting it is not destroyed and passing its native handle, the type and the
 * array to a native method. destroy frees the native object at most once, and finalize calls
 * destroy as a fallback.
 */
package com.telmeno.naosdk.api;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ISensorObserver
{

    abstract public void notifyOfNewData(TSENSORTYPE type, byte[] data);

    private static final class CppProxy
            extends ISensorObserver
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
            // getAndSet returns the previous value, so of two racing destroy calls only the first
            // sees false and frees the native object.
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
         * The raw sample data goes to native code without copying.
         */
        public void notifyOfNewData(TSENSORTYPE type, byte[] data)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_notifyOfNewData(this.nativeRef, type, data);
        }

        private native void native_notifyOfNewData(long _nativeRef, TSENSORTYPE type, byte[] data);
    }

}
