/*
 * Starts an unfiltered BLE scan when LooperWorker registers it and stops it in unregister. Each
 * result from a known beacon becomes a five-byte record for the engine's observer, and distinct
 * beacons are counted for the manager's logger.
 */
package com.telmeno.sensors;

import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;

import com.telmeno.models.Beacon;
import com.telmeno.naosdk.api.TSENSORTYPE;
import com.telmeno.naosdk.managers.SensorsManager;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

/**
 * BLE scans for the engine: each result of a site beacon (known by its MAC address) as a big-endian
 * int babid and a signed byte RSSI, the records BleList reads.
 */
public class BleWorker extends LooperWorker {
    private final SensorsManager sensors;
    /**
     * Holds the babids seen by this worker; the logger is told only when a new one joins, so
     * repeats cause no new notice.
     */
    private final Set<Integer> heard = new HashSet<>();
    private BluetoothLeScanner scanner;

    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            int babId = Beacon.babIdOf(result.getDevice().getAddress());
            // Devices whose MAC address matches no site Beacon give -1 and are skipped.
            if (babId < 0) return;
            // Example: babid 258 at -70 dBm becomes 00 00 01 02 BA; the cast keeps the RSSI's low
            // byte, which is exact for -128 to 127.
            report(TSENSORTYPE.BLE, ByteBuffer.allocate(5).putInt(babId).put((byte) result.getRssi()).array());
            if (heard.add(babId)) sensors.onBleBeaconsHeard(heard.size());
        }
    };

    public BleWorker(ContextWrapper context, SensorsManager sensors) {
        super(context);
        this.sensors = sensors;
    }

    @Override
    protected boolean register(Handler handler) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        scanner = manager == null || manager.getAdapter() == null ? null : manager.getAdapter().getBluetoothLeScanner();
        // A missing manager, adapter or scanner makes registration fail; the scanner is null while
        // Bluetooth is off. The worker's thread then ends without looping.
        if (scanner == null) return false;
        scanner.startScan(callback);
        return true;
    }

    @Override
    protected void unregister() {
        if (scanner != null) scanner.stopScan(callback);
    }
}
