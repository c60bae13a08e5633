/*
 * Base for sensor proxies that run as Runnables; setState switches sensing through the subclass
 * start and stop methods, and quitLooper ends any looper a subclass stored.
 */
package com.telmeno.models;

import android.content.ContextWrapper;
import android.os.Looper;
import android.util.Log;

import com.telmeno.naosdk.api.ISensorObserver;
import com.telmeno.naosdk.api.ISensorProxy;

/** Looper based sensor worker */
public abstract class SensorWorker extends ISensorProxy implements Runnable {
	protected int sensorType;
	protected Thread thread;
	protected long lastEventTime = 0;

	protected ContextWrapper context = null;
	protected int activeState = 1;

	protected int pendingState = -1;
	protected ISensorObserver observer;
	protected Looper looper;

	public abstract void stopSensing();

	/**
	 * activeState is never changed here, so repeated requests start or stop again unless a
	 * subclass updates it; with the default 1, the first setState(0, s) starts sensing. Other
	 * state values are ignored.
	 */
	public void setState(int state, int oldState) {
		// state 0 starts sensing, state 1 stops it
		if (activeState != 0 && state == 0) {
			startSensing();
			pendingState = oldState;
		} else if (activeState != 1 && state == 1) {
			pendingState = oldState;
			stopSensing();
		}
	}

	public void setObserver(ISensorObserver o) {
		observer = o;
	}

	public abstract boolean startSensing();

	public void quitLooper() {
		if (looper != null) {
			Log.d("SdkSensor", "Looper quit");
			looper.quit();
		}
	}
}
