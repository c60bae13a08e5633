/*
 * Tests the geofencing alerts that reach a NAOGeofencingListener, which records each alert name,
 * or "error" plus the message, in the fired list. With the "emulator" key the handle replays
 * alerts; with a site key, beacon region enter and exit events given to a GeofencingManager fire
 * the alerts whose rules match the site data. Each test starts unbound and with no stored wake-up
 * notifier, so awaitHostSync waits for this test's own host sync.
 */
package com.telmeno.naosdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.pritalia.service.telmeno.MyNaoService;
import com.telmeno.naosdk.api.CRegionData;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOGeofencingHandle;
import com.telmeno.naosdk.api.external.NAOGeofencingListener;
import com.telmeno.naosdk.api.external.NaoAlert;
import com.telmeno.naosdk.managers.GeofencingManager;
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
public class NaoGeofencingTest {
    Application app;
    final List<String> fired = new ArrayList<>();
    final NAOGeofencingListener listener = new NAOGeofencingListener() {
        public void onFireNaoAlert(NaoAlert alert) { fired.add(alert.getName()); }
        public void onError(NAOERRORCODE code, String message) { fired.add("error " + message); }
    };
    final SdkTestSupport.Sensors sensors = new SdkTestSupport.Sensors();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        NaoServiceManager.stopService();
        // Without this, a notifier name stored by an earlier test would make awaitHostSync return
        // before this test's sync.
        SdkTestSupport.clearWakeUpNotifier(app);
    }

    @After
    public void tearDown() {
        NaoServiceManager.stopService();
    }

    @Test
    public void emulatorKeyReplaysTheEmulatorAlerts() throws Exception {
        NAOGeofencingHandle handle = new NAOGeofencingHandle(app, MyNaoService.class, "emulator", listener, sensors);
        // The host sync rebuilds the shared alert rules, so start is called only after it has
        // finished.
        SdkTestSupport.awaitHostSync(app);
        handle.start();
        // Only the first two alerts are compared; any later ones are ignored by subList.
        SdkTestSupport.await(() -> fired.size() >= 2);
        handle.stop();

        assertEquals(Arrays.asList("ENTER_SITE", "ENTER_PARK"), fired.subList(0, 2));
    }

    @Test
    public void engineRegionEventsFireTheAlertsWhoseRulesMatch() throws Exception {
        // The site data of the key comes from the app.json asset until a sync replaces it.
        GeofencingManager client = new GeofencingManager(app, MyNaoService.class, "site-key-0001", listener, sensors);

        // Five region events are given in order, and three alerts are expected from them, in the
        // order shown in the assertion.
        client.onEnterBeaconRegion(new CRegionData(1));
        client.onExitBeaconRegion(new CRegionData(2));
        client.onEnterBeaconRegion(new CRegionData(42));
        client.onExitBeaconRegion(new CRegionData(1));
        client.onEnterBeaconRegion(new CRegionData(2));
        // The wait stops at three, but the comparison is against the whole list, so a fourth alert
        // recorded before the assertion fails the test.
        SdkTestSupport.await(() -> fired.size() >= 3);

        assertEquals(Arrays.asList("ENTER_SITE", "EXIT_SITE", "ENTER_PARK"), fired);
    }
}
