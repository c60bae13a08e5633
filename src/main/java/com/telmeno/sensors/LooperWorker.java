package com.telmeno.sensors;

import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.telmeno.models.SensorWorker;
import com.telmeno.naosdk.api.TSENSORTYPE;

/**
 * A SensorWorker that listens to one Android sensor on its own looper thread and hands the samples
 * to the engine's observer.
 */
public abstract class LooperWorker extends SensorWorker {
    private boolean registered;
    private boolean enabled = true;
    private boolean wanted;

    protected LooperWorker(ContextWrapper context) {
        this.context = context;
    }

    /** Registers the Android listener, delivering on the worker's looper. */
    protected abstract boolean register(Handler handler);

    protected abstract void unregister();

    /** A disabled worker does not sense; enabled again, it resumes if the engine wants it on. */
    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) halt();
        else if (wanted) startSensing();
    }

    @Override
    public synchronized boolean startSensing() {
        wanted = true;
        if (!enabled) return false;
        if (thread != null) return true;
        thread = new Thread(this, getClass().getSimpleName());
        thread.start();
        activeState = 0;
        return true;
    }

    @Override
    public synchronized void stopSensing() {
        wanted = false;
        halt();
    }

    private void halt() {
        if (thread == null) return;
        if (registered) unregister();
        registered = false;
        quitLooper();
        thread = null;
        looper = null;
        activeState = 1;
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (this) {
            looper = Looper.myLooper();
            if (thread != Thread.currentThread() || !(registered = register(new Handler(looper)))) return;
        }
        Looper.loop();
    }

    protected void report(TSENSORTYPE type, byte[] data) {
        lastEventTime = System.currentTimeMillis();
        if (observer != null) observer.notifyOfNewData(type, data);
    }
}
