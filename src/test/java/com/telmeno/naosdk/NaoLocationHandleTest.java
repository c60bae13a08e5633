package com.telmeno.naosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;

import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOLocationHandle;
import com.telmeno.naosdk.api.external.NAOLocationListener;
import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.api.external.NAOServicesConfig;
import com.telmeno.naosdk.api.external.TNAOFIXSTATUS;
import com.telmeno.naosdk.api.external.TPOWERMODE;
import com.telmeno.naosdk.managers.NaoServiceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NaoLocationHandleTest {
    final List<Location> fixes = new ArrayList<>();
    final List<TNAOFIXSTATUS> statuses = new ArrayList<>();

    final NAOLocationListener listener = new NAOLocationListener() {
        public void onLocationChanged(Location location) { fixes.add(location); }
        public void onLocationStatusChanged(TNAOFIXSTATUS status) { statuses.add(status); }
        public void onError(NAOERRORCODE code, String message) { }
        public void onEnterSite(String siteName) { }
        public void onExitSite(String siteName) { }
    };
    final NAOSensorsListener sensors = new NAOSensorsListener() {
        public void requiresCompassCalibration() { }
        public void requiresWifiOn() { }
        public void requiresBLEOn() { }
        public void requiresLocationOn() { }
    };

    @After
    public void unbind() {
        NaoServiceManager.stopService();
    }

    @Test
    public void emulatorKeyReplaysTheKmlTrackAsLocations() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkTestSupport.hostService(app);
        NAOLocationHandle handle = new NAOLocationHandle(app, SdkTestSupport.TestNaoService.class, "emulator", listener, sensors);
        handle.start();
        SdkTestSupport.await(() -> fixes.size() >= 2);
        handle.stop();

        Location first = fixes.get(0);
        assertEquals("NAOSDK", first.getProvider());
        assertEquals(2.35220, first.getLongitude(), 1e-9);
        assertEquals(48.85660, first.getLatitude(), 1e-9);
        assertEquals(35.0, first.getAltitude(), 1e-9);
        assertEquals(3.5f, first.getAccuracy(), 1e-6f);
        assertEquals(2.35240, fixes.get(1).getLongitude(), 1e-9);
        assertTrue(statuses.contains(TNAOFIXSTATUS.NAO_FIX_AVAILABLE));
    }

    static boolean engineHasClients() {
        return NaoServiceManager.getService() != null
                && NaoServiceManager.getService().getNaoContext().serviceManager.hasServiceClients();
    }

    @Test
    public void anotherKeyRegistersTheClientWithTheEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkTestSupport.hostService(app);
        NAOLocationHandle handle = new NAOLocationHandle(app, SdkTestSupport.TestNaoService.class, "site-key-0001", listener, sensors);
        assertEquals("Unknown", handle.getDatabaseVersions());
        handle.setPowerMode(TPOWERMODE.LOW);
        handle.start();
        SdkTestSupport.await(NaoLocationHandleTest::engineHasClients);
        assertEquals(TPOWERMODE.LOW, NAOServicesConfig.getPowerMode());

        handle.stop();
        SdkTestSupport.await(() -> !engineHasClients());
    }
}
