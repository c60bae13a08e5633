/*
 * Registers a magnetometer listener at game rate on the handler LooperWorker supplies, and packs
 * each reading into a 20-byte record for the engine's observer.
 */
package com.telmeno.sensors;

import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.telmeno.naosdk.api.TSENSORTYPE;

import java.nio.ByteBuffer;

/** Magnetometer samples for the engine: event time (ns) and the three axes (µT) as floats. */
public class MagneticWorker extends LooperWorker implements SensorEventListener {
    private final SensorManager manager;

    public MagneticWorker(ContextWrapper context) {
        super(context);
        manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    protected boolean register(Handler handler) {
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Returns false on devices without a magnetometer, which lets the worker's thread end
        // without looping.
        return sensor != null && manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME, handler);
    }

    @Override
    protected void unregister() {
        manager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Layout: an 8-byte big-endian timestamp, then three 4-byte floats, so 8 + 3 × 4 = 20
        // bytes; any values beyond the first three are dropped.
        ByteBuffer out = ByteBuffer.allocate(20).putLong(event.timestamp);
        for (int i = 0; i < 3; i++) out.putFloat(event.values[i]);
        report(TSENSORTYPE.MAGNETIC, out.array());
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
