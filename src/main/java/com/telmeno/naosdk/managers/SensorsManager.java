/*
 * Sits between the engine and the sensor workers. create builds or replaces the worker for a type,
 * setEnabled records per-type on/off choices that outlive workers, and stop tears every worker
 * down. The workers map and the disabled set are shared state, changed under the object's lock in
 * create, setEnabled and stop. Workers call back onWifiAPsHeard and onBleBeaconsHeard, which reach
 * the logger only once one is registered.
 */
package com.telmeno.naosdk.managers;

import android.content.ContextWrapper;

import com.telmeno.naosdk.api.ISensorObserver;
import com.telmeno.naosdk.api.ISensorProxy;
import com.telmeno.naosdk.api.ISensorProxyFactory;
import com.telmeno.naosdk.api.LoggerNaoLocationListener;
import com.telmeno.naosdk.api.TSENSORTYPE;
import com.telmeno.sensors.BleWorker;
import com.telmeno.sensors.LooperWorker;
import com.telmeno.sensors.MagneticWorker;
import com.telmeno.sensors.WifiWorker;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The platform's sensors as the engine asks for them: one worker per sensor type (Wi-Fi, BLE,
 * magnetic), created by the engine through create and driven by its setState calls. Counts of heard
 * access points and beacons go to the registered logger listener.
 */
public class SensorsManager extends ISensorProxyFactory {
    private final ContextWrapper context;
    private final Map<TSENSORTYPE, LooperWorker> workers = new EnumMap<>(TSENSORTYPE.class);
    /**
     * Types switched off by setEnabled are kept apart from the workers, so a worker created later
     * still starts disabled.
     */
    private final Set<TSENSORTYPE> disabled = EnumSet.noneOf(TSENSORTYPE.class);
    private LoggerNaoLocationListener logger;
    private HashSet<String> externalUUIDs = new HashSet<>();

    public SensorsManager(ContextWrapper context) {
        this.context = context;
    }

    @Override
    public synchronized ISensorProxy create(TSENSORTYPE type, ISensorObserver observer) {
        // Every type other than WIFI and BLE, so MAGNETIC, gets a MagneticWorker.
        LooperWorker worker = type == TSENSORTYPE.WIFI ? new WifiWorker(context, this)
                : type == TSENSORTYPE.BLE ? new BleWorker(context, this) : new MagneticWorker(context);
        worker.setObserver(observer);
        // Applies any switch-off made before the engine asked for this sensor.
        worker.setEnabled(!disabled.contains(type));
        LooperWorker old = workers.put(type, worker);
        // A second create for the same type replaces the worker and stops the old one, so it does
        // not keep sensing alongside the new one.
        if (old != null) old.stopSensing();
        return worker;
    }

    @Override
    public void setExternalUUIDs(HashSet<String> uuids) {
        externalUUIDs = uuids;
    }

    @Override
    public void requestWakelock(boolean forEvent) {
        NaoServiceManager.acquireWakeLock(context);
    }

    @Override
    public void releaseWakelock(boolean forEvent) {
        NaoServiceManager.releaseWakeLock();
    }

    public void registerLogger(LoggerNaoLocationListener listener) {
        logger = listener;
    }

    public void onWifiAPsHeard(int count) {
        // Counts reported before registerLogger is called are dropped.
        if (logger != null) logger.NotifyWifiAPsNumberUpdate(count);
    }

    public void onBleBeaconsHeard(int count) {
        if (logger != null) logger.NotifyBleBeaconsNumberUpdate(count);
    }

    /** Wi-Fi (WLAN), BLE scan and magnetic sensors on or off; there is no cellular worker. */
    public synchronized void setEnabled(boolean bWL, boolean bSCAN, boolean bMAG, boolean bCELL) {
        enable(TSENSORTYPE.WIFI, bWL);
        enable(TSENSORTYPE.BLE, bSCAN);
        enable(TSENSORTYPE.MAGNETIC, bMAG);
    }

    private void enable(TSENSORTYPE type, boolean on) {
        // The choice is recorded even when no worker exists, and a live worker is switched at
        // once; re-enabling resumes it only if the engine had started it.
        if (on) disabled.remove(type);
        else disabled.add(type);
        LooperWorker worker = workers.get(type);
        if (worker != null) worker.setEnabled(on);
    }

    public synchronized void stop() {
        // Clearing the map means later setEnabled calls only update the disabled set until the
        // engine creates workers again.
        for (LooperWorker worker : workers.values()) worker.stopSensing();
        workers.clear();
    }
}
