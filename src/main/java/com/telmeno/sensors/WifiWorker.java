/*
 * Keeps Wi-Fi scanning in a loop. register subscribes to scan-result broadcasts on the worker's
 * handler and starts a scan. Each broadcast is then packed, reported, counted for the logger and
 * followed by a new scan request, until unregister removes the receiver.
 */
package com.telmeno.sensors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.telmeno.naosdk.api.TSENSORTYPE;
import com.telmeno.naosdk.managers.SensorsManager;

import java.nio.ByteBuffer;
import java.util.List;

/** Wi-Fi scans for the engine: per access point its 6-byte BSSID and a signed byte level (dBm). */
public class WifiWorker extends LooperWorker {
    private final WifiManager manager;
    private final SensorsManager sensors;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            List<ScanResult> results = manager.getScanResults();
            // Uses seven bytes per access point: six from the BSSID's hex pairs and one for the
            // level. For example, aa:bb:cc:00:11:22 at -60 dBm becomes AA BB CC 00 11 22 C4.
            ByteBuffer out = ByteBuffer.allocate(7 * results.size());
            for (ScanResult r : results) {
                for (String part : r.BSSID.split(":")) out.put((byte) Integer.parseInt(part, 16));
                out.put((byte) r.level);
            }
            report(TSENSORTYPE.WIFI, out.array());
            sensors.onWifiAPsHeard(results.size());
            // Requesting the next scan here keeps results coming without waiting for scans the
            // system starts on its own.
            manager.startScan();
        }
    };

    public WifiWorker(ContextWrapper context, SensorsManager sensors) {
        super(context);
        this.sensors = sensors;
        manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    protected boolean register(Handler handler) {
        context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION), null, handler);
        // A rejected first scan request counts as a failed registration.
        return manager.startScan();
    }

    @Override
    protected void unregister() {
        context.unregisterReceiver(receiver);
    }
}
