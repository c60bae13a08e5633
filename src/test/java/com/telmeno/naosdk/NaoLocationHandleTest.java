/*
 * Tests NAOLocationHandle in both modes. With the "emulator" key the handle replays a KML track as
 * locations whose provider is "NAOSDK". With a site key it registers a client with the engine in
 * the host service and applies the power mode. engineHasClients, which checks the engine's client
 * list, is also used by OnSiteWakeUpTest.
 */
package com.telmeno.naosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;

import com.pritalia.service.telmeno.MyNaoService;
import com.telmeno.naosdk.api.external.NAOLocationHandle;
import com.telmeno.naosdk.api.external.NAOServicesConfig;
import com.telmeno.naosdk.api.external.TNAOFIXSTATUS;
import com.telmeno.naosdk.api.external.TPOWERMODE;
import com.telmeno.naosdk.managers.NaoServiceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class NaoLocationHandleTest {
    final SdkTestSupport.Locations listener = new SdkTestSupport.Locations();
    final SdkTestSupport.Sensors sensors = new SdkTestSupport.Sensors();

    @After
    public void unbind() {
        NaoServiceManager.stopService();
    }

    @Test
    public void emulatorKeyReplaysTheKmlTrackAsLocations() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stopping first makes the handle below bind a fresh host service.
        NaoServiceManager.stopService();
        NAOLocationHandle handle = new NAOLocationHandle(app, MyNaoService.class, "emulator", listener, sensors);
        handle.start();
        // Two fixes are enough to compare the first two points of the replayed track.
        SdkTestSupport.await(() -> listener.fixes.size() >= 2);
        handle.stop();

        Location first = listener.fixes.get(0);
        assertEquals("NAOSDK", first.getProvider());
        assertEquals(2.35220, first.getLongitude(), 1e-9);
        assertEquals(48.85660, first.getLatitude(), 1e-9);
        assertEquals(35.0, first.getAltitude(), 1e-9);
        // The first fix also carries an accuracy of 3.5 and, as checked below, a NAO_FIX_AVAILABLE
        // status.
        assertEquals(3.5f, first.getAccuracy(), 1e-6f);
        assertEquals(2.35240, listener.fixes.get(1).getLongitude(), 1e-9);
        assertTrue(listener.statuses.contains(TNAOFIXSTATUS.NAO_FIX_AVAILABLE));
    }

    /**
     * The null check comes first, so the engine's client list is read only once a service is
     * bound.
     */
    static boolean engineHasClients() {
        return NaoServiceManager.getService() != null
                && NaoServiceManager.getService().getNaoContext().serviceManager.hasServiceClients();
    }

    @Test
    public void anotherKeyRegistersTheClientWithTheEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NaoServiceManager.stopService();
        NAOLocationHandle handle = new NAOLocationHandle(app, MyNaoService.class, "site-key-0001", listener, sensors);
        // Before any sync has run, the handle reports its database versions as "Unknown".
        assertEquals("Unknown", handle.getDatabaseVersions());
        handle.setPowerMode(TPOWERMODE.LOW);
        handle.start();
        SdkTestSupport.await(NaoLocationHandleTest::engineHasClients);
        assertEquals(TPOWERMODE.LOW, NAOServicesConfig.getPowerMode());

        handle.stop();
        // Waiting for the client list to empty confirms that stop unregisters the client from the
        // engine.
        SdkTestSupport.await(() -> !engineHasClients());
    }
}
