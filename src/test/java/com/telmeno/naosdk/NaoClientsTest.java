/*
 * Tests the beacon proximity handle and the region, reporting and analytics clients against the
 * engine that runs in the host MyNaoService. Registration is checked through the text that
 * engineStatusHas searches in the engine's client status. Delivery is checked by calling each
 * client's callbacks directly and reading what reached the listener. Every callback adds a line to
 * the shared events list, and the tests compare that whole list. NaoServiceManager.getService is
 * static, so the service is stopped before and after each test to start from an unbound state.
 */
package com.telmeno.naosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.pritalia.service.telmeno.MyNaoService;
import com.telmeno.naosdk.api.TBEACONSTATE;
import com.telmeno.naosdk.api.external.NAOBeaconProximityHandle;
import com.telmeno.naosdk.api.external.NAOBeaconProximityListener;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOServicesConfig;
import com.telmeno.naosdk.api.external.TPOWERMODE;
import com.telmeno.naosdk.managers.BeaconRegionClient;
import com.telmeno.naosdk.managers.BeaconReportingClient;
import com.telmeno.naosdk.managers.NaoAnalyticsClient;
import com.telmeno.naosdk.managers.NaoServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NaoClientsTest {
    Application app;
    /**
     * Each listener callback appends one line here, in delivery order, so an extra or reordered
     * callback fails the list comparison.
     */
    final List<String> events = new ArrayList<>();
    final NAOBeaconProximityListener proximity = new NAOBeaconProximityListener() {
        public void onProximityChange(TBEACONSTATE state, String beaconName) { events.add(state + " " + beaconName); }
        public void onBeaconRange(int range, String beaconName) { events.add(range + " " + beaconName); }
        public void onError(NAOERRORCODE code, String message) { events.add(message); }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Stopping first drops any service a previous test left bound, so this test's handle does
        // its own bind.
        NaoServiceManager.stopService();
    }

    @After
    public void tearDown() {
        NaoServiceManager.stopService();
    }

    @Test
    public void beaconProximityHandleRunsThroughTheEngine() throws Exception {
        NAOBeaconProximityHandle handle = new NAOBeaconProximityHandle(app, MyNaoService.class, "site-key-0001",
                proximity, new SdkTestSupport.Sensors());
        // The power mode chosen on the handle is read back through NAOServicesConfig once the
        // engine has registered the client.
        handle.setPowerMode(TPOWERMODE.HIGH);
        handle.start();
        // start returns before the engine lists the client, so the test polls until the status
        // contains "beaconRegion=1", and after stop until it contains "beaconRegion=0".
        SdkTestSupport.await(() -> SdkTestSupport.engineStatusHas("beaconRegion=1"));
        assertEquals(TPOWERMODE.HIGH, NAOServicesConfig.getPowerMode());
        handle.stop();
        SdkTestSupport.await(() -> SdkTestSupport.engineStatusHas("beaconRegion=0"));

        // This second client is never started; it is built only so its callbacks can be called
        // directly.
        BeaconRegionClient client = new BeaconRegionClient(app, MyNaoService.class, "site-key-0001",
                proximity, new SdkTestSupport.Sensors());
        client.onProximityChange(TBEACONSTATE.NEAR, "Door");
        client.onBeaconRange(2, "Door");
        // Idling the main looper runs any work the client posted there, so both listener lines are
        // in events before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("NEAR Door", "2 Door"), events);
    }

    @Test
    public void reportingAndAnalyticsClientsRegisterAndReportErrors() throws Exception {
        BeaconReportingClient reporting = new BeaconReportingClient(app, MyNaoService.class, "site-key-0001",
                (code, message) -> events.add("reporting " + message), new SdkTestSupport.Sensors());
        NaoAnalyticsClient analytics = new NaoAnalyticsClient(app, MyNaoService.class, "site-key-0001",
                (code, message) -> events.add("analytics " + message), new SdkTestSupport.Sensors());
        // Both clients are built before the service is bound; start is only called once getService
        // is non-null.
        SdkTestSupport.await(() -> NaoServiceManager.getService() != null);

        reporting.start();
        analytics.start();
        // Unlike the handle above, the status is checked straight after start and stop, with no
        // waiting.
        assertTrue(SdkTestSupport.engineStatusHas("beaconReporting=1 analytics=1"));
        reporting.stop();
        analytics.stop();
        assertTrue(SdkTestSupport.engineStatusHas("beaconReporting=0 analytics=0"));

        // Each lambda adds its own prefix, so the expected list also shows that the reporting
        // error arrives before the analytics error.
        reporting.onError(NAOERRORCODE.GENERIC_ERROR, "no site");
        analytics.onError(NAOERRORCODE.GENERIC_ERROR, "no site");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("reporting no site", "analytics no site"), events);
    }
}
