/*
 * Tests on-site wake-up through OS geofences. A site config with one GPS geofence of 300 m is
 * written to disk. After the location handle is bound and the host has synced, enableOnSiteWakeUp
 * registers the geofence. moveTo then moves the simulated device location and runs the started
 * geofence services by hand, so GeofenceTransition can call the Notifier. Disabling wake-up, or
 * restarting the handle, must leave no geofence that fires. The second test checks that geofences
 * added after an unregister replace the site's geofence.
 */
package com.telmeno.naosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.pritalia.service.telmeno.MyNaoService;
import com.telmeno.models.GeofenceTransition;
import com.telmeno.naosdk.api.external.NAOLocationHandle;
import com.telmeno.naosdk.api.external.NAOServicesConfig;
import com.telmeno.naosdk.api.external.NAOWakeUpNotifier;
import com.telmeno.naosdk.api.external.NAOWakeUpRegistrationListener;
import com.telmeno.naosdk.api.external.TNAOWAKEUP_REGISTER_STATUS;
import com.telmeno.naosdk.api.GeofencePDB;
import com.telmeno.naosdk.controllers.AndroidGeofencingService;
import com.telmeno.naosdk.controllers.GeofencingManager;
import com.telmeno.naosdk.managers.NaoServiceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnSiteWakeUpTest {
    /**
     * Notifier is passed as a class, not an instance, so its callbacks write into this static
     * list.
     */
    static final List<String> events = new ArrayList<>();

    public static class Notifier extends NAOWakeUpNotifier {
        @Override public void onEnterGPSArea() { events.add("enterGPS"); }
        @Override public void onExitGPSArea() { events.add("exitGPS"); }
        @Override public void onExitCoverage() { events.add("exitCoverage"); }
    }

    final List<TNAOWAKEUP_REGISTER_STATUS> statuses = new ArrayList<>();
    /**
     * Records each registration status, so the tests wait on the list size.
     */
    final NAOWakeUpRegistrationListener listener = (status, message) -> statuses.add(status);

    Application app;

    /**
     * Android's own location moves; the OS geofence intent goes through GeofenceTransition.
     * Returns how many geofence transitions were sent.
     */
    int moveTo(double lat, double lon) {
        // After the location is simulated and the main looper idled, every service started in
        // reply is run by hand.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent transition;
        int sent = 0;
        // The loop runs until no started service is left, so a service started while another runs
        // is handled too.
        while ((transition = shadowOf(app).getNextStartedService()) != null) {
            // Only GeofenceTransition starts are counted, because they carry the OS geofence
            // transitions.
            if (transition.getComponent().getClassName().equals(GeofenceTransition.class.getName())) {
                sent++;
                Robolectric.buildService(GeofenceTransition.class, transition).create().startCommand(0, 1);
            } else {
                // Any other started service is run as AndroidGeofencingService.
                Robolectric.buildService(AndroidGeofencingService.class, transition).create().startCommand(0, 1);
            }
        }
        return sent;
    }

    /** The site's config: one GPS geofence, "mall". */
    void siteWithAMallGeofence() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Fine location is granted before any geofence is registered.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The config goes into the site-k folder, the folder a sync of site-key-0001 uses.
        File keyDir = new File(app.getExternalFilesDir(".nao"), "site-k");
        keyDir.mkdirs();
        Files.write(new File(keyDir, "app.json").toPath(), ("{\"beacons\":[],\"regions\":[],\"alerts\":[],"
                + "\"gps_geofences\":[{\"name\":\"mall\",\"lat\":48.8566,\"lon\":2.3522,\"radius\":300}]}").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void registeredSiteGeofenceWakesTheNotifierOnEnterAndExit() throws Exception {
        siteWithAMallGeofence();

        // The app's location handle runs in its host service, as MyNaoService sets it up.
        NaoServiceManager.stopService();
        // Clearing the stored notifier makes awaitHostSync wait for this test's own host sync.
        SdkTestSupport.clearWakeUpNotifier(app);
        NAOLocationHandle handle = new NAOLocationHandle(app, MyNaoService.class, "site-key-0001",
                new SdkTestSupport.Locations(), new SdkTestSupport.Sensors());
        handle.start();
        SdkTestSupport.await(NaoLocationHandleTest::engineHasClients);
        SdkTestSupport.awaitHostSync(app);

        // The result arrives through the listener, so the test waits for the first status and
        // expects REGISTERED.
        NAOServicesConfig.enableOnSiteWakeUp(app, "site-key-0001", Notifier.class, listener);
        SdkTestSupport.await(() -> !statuses.isEmpty());
        assertEquals(TNAOWAKEUP_REGISTER_STATUS.REGISTERED, statuses.get(0));
        assertTrue(NAOServicesConfig.isWakeUpNotifierRegistered(app));

        // 48.9000, 2.4000 lies about 6 km from the mall centre, far outside 300 m, so starting
        // there fires nothing.
        moveTo(48.9000, 2.4000);
        assertTrue(events.isEmpty());
        // 48.8570, 2.3525 lies about 50 m from the centre, so the device enters; moving back out
        // gives exitGPS and then exitCoverage.
        moveTo(48.8570, 2.3525);
        moveTo(48.9000, 2.4000);
        assertEquals(Arrays.asList("enterGPS", "exitGPS", "exitCoverage"), events);

        NAOServicesConfig.disableOnSiteWakeUp(app, "site-key-0001", listener);
        SdkTestSupport.await(() -> statuses.size() > 1);
        assertEquals(TNAOWAKEUP_REGISTER_STATUS.UNREGISTERED, statuses.get(1));
        assertFalse(NAOServicesConfig.isWakeUpNotifierRegistered(app));
        // After disable, entering the mall again sends no transitions, and events stays at the
        // three from before.
        assertEquals(0, moveTo(48.8570, 2.3525));
        assertEquals(3, events.size());

        // a handle started again leaves wake-up off
        handle.stop();
        SdkTestSupport.await(() -> !NaoLocationHandleTest.engineHasClients());
        handle.start();
        SdkTestSupport.await(NaoLocationHandleTest::engineHasClients);
        // Moving out first makes the next move a real entry, which must still send no transitions.
        moveTo(48.9000, 2.4000);
        assertEquals(0, moveTo(48.8570, 2.3525));
        handle.stop();
    }

    @Test
    public void aNewSetOfGeofencesReplacesTheOneUnregisteredBefore() throws Exception {
        siteWithAMallGeofence();
        // This controller's GeofencingManager is built from the application alone.
        GeofencingManager manager = new GeofencingManager(app);
        manager.setRegistrationListener(listener);
        // The unregister must report a status before the new set is added, so the second status
        // belongs to the add.
        manager.unregisterGeofencesFromConfig("site-key-0001");
        SdkTestSupport.await(() -> statuses.size() == 1);
        // The new geofence at 10.0, 10.0 is far from the mall.
        manager.addAndRegisterGeofences(Arrays.asList(new GeofencePDB("far", 10.0, 10.0, 300)));
        SdkTestSupport.await(() -> statuses.size() == 2);
        assertEquals(TNAOWAKEUP_REGISTER_STATUS.REGISTERED, statuses.get(1));

        // Entering the mall sends no transitions, so the mall geofence is no longer registered.
        assertEquals(0, moveTo(48.8570, 2.3525));
    }

    @After
    public void tearDown() {
        NaoServiceManager.stopService();
    }
}
