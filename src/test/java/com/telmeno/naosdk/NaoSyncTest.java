/*
 * Tests synchronizeData on a NAOLocationHandle against a server started fresh for each test. A
 * successful sync stores app.json under the .nao files directory and restores the areas, beacons,
 * alerts and GPS geofences. A key the server does not have, or one whose site data is empty,
 * reports GENERIC_ERROR through NAOSyncListener with the URL it tried. Every listener call adds
 * one entry to results, and each test waits for the first entry.
 */
package com.telmeno.naosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pritalia.service.telmeno.MyNaoService;
import com.telmeno.models.Area;
import com.telmeno.models.Beacon;
import com.telmeno.naosdk.api.GeofencePDB;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOLocationHandle;
import com.telmeno.naosdk.api.external.NAOServicesConfig;
import com.telmeno.naosdk.api.external.NAOSyncListener;
import com.telmeno.naosdk.api.external.NaoAlert;
import com.telmeno.naosdk.managers.NaoContext;
import com.telmeno.naosdk.managers.NaoServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class NaoSyncTest {
    /** The stand-in server's site data is stubs/server/data/nao/site-key-0001/app.json. */
    Server server;
    Application app;
    final List<String> results = new ArrayList<>();
    final NAOSyncListener syncListener = new NAOSyncListener() {
        public void onSynchronizationSuccess() { results.add("success"); }
        public void onSynchronizationFailure(NAOERRORCODE code, String message) { results.add(code + " " + message); }
    };

    @Before
    public void setUp() throws Exception {
        // Each test has its own server and root URL; tearDown stops the server and clears
        // NaoContext.rootURL.
        server = Server.start(0);
        NAOServicesConfig.setRootURL(server.getNaoUrl());
        app = RuntimeEnvironment.getApplication();
        NaoServiceManager.stopService();
    }

    @After
    public void tearDown() {
        NaoServiceManager.stopService();
        NaoContext.rootURL = null;
        server.stop();
    }

    /**
     * Builds a handle for the given key with listeners that only record what they receive.
     */
    NAOLocationHandle handle(String key) {
        return new NAOLocationHandle(app, MyNaoService.class, key, new SdkTestSupport.Locations(), new SdkTestSupport.Sensors());
    }

    @Test
    public void syncDownloadsAndRestoresTheSiteData() throws Exception {
        handle("site-key-0001").synchronizeData(syncListener);
        SdkTestSupport.await(() -> !results.isEmpty());

        assertEquals("success", results.get(0));
        String nao = app.getExternalFilesDir(".nao").getAbsolutePath();
        // For this key the downloaded app.json is expected in a folder named site-k.
        assertTrue(new File(nao, "site-k/app.json").exists());
        // The sync also fills the stores read here: area 2 named "Car park", two beacons,
        // ENTER_SITE as the first alert, and a GPS geofence "mall" of radius 300 read back from
        // the stored files.
        assertEquals("Car park", Area.findById(2).getSiteName());
        assertEquals(2, Beacon.beacons.size());
        assertEquals("ENTER_SITE", NaoAlert.alerts.get(0).getName());
        List<GeofencePDB> gps = NaoContext.getGeofenceGPS(nao, "site-key-0001");
        assertEquals("mall", gps.get(0).getName());
        assertEquals(300f, gps.get(0).getRadius(), 0f);
    }

    @Test
    public void syncOfAnUnknownKeyReportsFailure() throws Exception {
        handle("unknown-key-0002").synchronizeData(syncListener);
        SdkTestSupport.await(() -> !results.isEmpty());

        // The failure message holds the full app.json URL built from the root URL and the key.
        assertEquals("GENERIC_ERROR Cannot download " + server.getNaoUrl() + "/unknown-key-0002/app.json", results.get(0));
        // A failed sync leaves no app.json in the folder for this key.
        assertTrue(!new File(app.getExternalFilesDir(".nao"), "unknown-/app.json").exists());
    }

    @Test
    public void syncOfAKeyWithEmptySiteDataReportsFailure() throws Exception {
        handle("site-key-0002").synchronizeData(syncListener);
        SdkTestSupport.await(() -> !results.isEmpty());

        // Empty site data gives the same message as a key the server does not know.
        assertEquals("GENERIC_ERROR Cannot download " + server.getNaoUrl() + "/site-key-0002/app.json", results.get(0));
    }
}
