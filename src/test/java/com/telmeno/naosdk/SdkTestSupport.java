package com.telmeno.naosdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import android.location.Location;

import com.pritalia.service.telmeno.URWakeUpNotifier;
import com.telmeno.helpers.AnalyticsSession;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOLocationListener;
import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.api.external.TNAOFIXSTATUS;
import com.telmeno.naosdk.managers.NaoServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Listeners and waits the SDK tests share; the handles bind the app's MyNaoService. */
public class SdkTestSupport {
    /** Sensor requests, in the order they arrive. */
    public static class Sensors implements NAOSensorsListener {
        public final List<String> requests = new ArrayList<>();
        public void requiresCompassCalibration() { requests.add("compass"); }
        public void requiresWifiOn() { requests.add("wifi"); }
        public void requiresBLEOn() { requests.add("ble"); }
        public void requiresLocationOn() { requests.add("location"); }
    }

    /** Locations and fix states a location listener receives. */
    public static class Locations implements NAOLocationListener {
        public final List<Location> fixes = new ArrayList<>();
        public final List<TNAOFIXSTATUS> statuses = new ArrayList<>();
        public void onLocationChanged(Location location) { fixes.add(location); }
        public void onLocationStatusChanged(TNAOFIXSTATUS status) { statuses.add(status); }
        public void onError(NAOERRORCODE code, String message) { }
        public void onEnterSite(String siteName) { }
        public void onExitSite(String siteName) { }
    }

    public static boolean engineStatusHas(String text) {
        return NaoServiceManager.getService() != null
                && NaoServiceManager.getService().getNaoContext().serviceManager.getClientServiceStatus().contains(text);
    }

    /**
     * Waits until the app's MyNaoService, once a handle has bound it, has synced the config's own
     * key: that sync rebuilds the alert rules the SDK shares, then registers the app's wake-up
     * notifier (cleared first with clearWakeUpNotifier).
     */
    public static void awaitHostSync(Application app) throws Exception {
        await(() -> URWakeUpNotifier.class.getName().equals(
                AnalyticsSession.getInstance().getString("[logger]wake_up_notifier", app)));
    }

    public static void clearWakeUpNotifier(Application app) {
        AnalyticsSession.getInstance().saveValue("[logger]wake_up_notifier", null, app);
    }

    /** Runs the main looper until the condition holds (worker threads post to it), at most 15 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
