/*
 * Returns false when the device has no Bluetooth manager or adapter, so callers treat missing
 * hardware the same as Bluetooth switched off.
 */
package com.telmeno.sensors;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.ContextWrapper;

/** Whether Bluetooth is on. */
public class BleChecker {
    public static boolean isBleEnabled(ContextWrapper context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
