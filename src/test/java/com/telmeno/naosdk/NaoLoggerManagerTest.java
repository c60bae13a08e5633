/*
 * Tests NAOLoggerManager end to end. A Beacon is defined and two BLE scan results are injected
 * through the Robolectric shadow scanner; only the known one should reach the internal listener as
 * a BleList with a count of 1. Logging then writes a marker line to measurements.txt, and
 * switchSensors is expected to remove the scan callback. The steps must run in this order, because
 * the scan callback exists only after the sensors have started.
 */
package com.telmeno.naosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.pritalia.service.telmeno.MyNaoService;
import com.telmeno.models.Beacon;
import com.telmeno.models.BleList;
import com.telmeno.naosdk.api.NAOInternalListener;
import com.telmeno.naosdk.api.NAOLoggerManager;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.managers.NaoServiceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NaoLoggerManagerTest {
    /**
     * BleList updates and beacon counts the internal listener receives, in arrival order.
     */
    final List<BleList> bleLists = new ArrayList<>();
    final List<Integer> beaconCounts = new ArrayList<>();
    final NAOInternalListener listener = new NAOInternalListener() {
        public void onBleListChanged(BleList bleList) { bleLists.add(bleList); }
        public void onBleBeaconsNumberChanged(int count) { beaconCounts.add(count); }
        public void deviceHasLimitedAccuracy() { }
        public void onError(NAOERRORCODE code, String message) { }
        public void onReplayComplete() { }
        public void onWifiAPsNumberChanged(int count) { }
    };

    @After
    public void tearDown() {
        NaoServiceManager.stopService();
    }

    @Test
    public void beaconsHeardBySensorsReachTheLoggerAndMarkersTheMeasurementLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NaoServiceManager.stopService();
        // The object is not kept; it is built so that its address matches the first scan result
        // below.
        new Beacon(1, "u", 101, "00:11:22:33:44:01", "Entrance", "B1");
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        NAOLoggerManager logger = new NAOLoggerManager(app, MyNaoService.class, listener);

        logger.startMeasurementLoop();
        logger.startListeningSensors(true, true);
        // Three things must hold before scanning can be faked: the engine lists the internal
        // client, the adapter has an LE scanner, and a scan callback is registered on it.
        SdkTestSupport.await(() -> SdkTestSupport.engineStatusHas("internal=1") && adapter.getBluetoothLeScanner() != null
                && !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        ScanCallback scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        // Two results with RSSI -61 and -50; only the first address matches the Beacon built
        // above, so one BleList with a count of 1 is expected.
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:01"), null, -61, 0));
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:99"), null, -50, 0));
        SdkTestSupport.await(() -> !bleLists.isEmpty());
        assertEquals(1, bleLists.size());
        assertEquals(1, (int) beaconCounts.get(0));

        logger.startLogging("walk", 1);
        // The marker is given as time 1000, latitude 48.8566, longitude 2.3522, altitude 35 and 3.
        // The file line puts longitude before latitude, with seven decimals, and altitude with
        // two: "1000 2.3522000 48.8566000 35.00 3".
        logger.recordMarker(1000L, 48.8566, 2.3522, 35.0, 3);
        logger.stopLogging();
        File log = new File(app.getExternalFilesDir(".nao"), "measurements.txt");
        // The file appears only after logging stops, so the test polls for it before reading.
        SdkTestSupport.await(log::exists);
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).startsWith("1000 2.3522000 48.8566000 35.00 3"));

        // After this call, the test expects every scan callback to have been removed from the
        // scanner.
        logger.switchSensors(true, true, true, false);
        SdkTestSupport.await(() -> shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        // The NaoContext is shut down here, on top of the stopService in tearDown.
        NaoServiceManager.getService().getNaoContext().shutdown();
    }
}
