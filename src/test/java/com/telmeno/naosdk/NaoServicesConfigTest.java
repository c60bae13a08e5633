/*
 * Tests the static NAOServicesConfig. It checks the software version format and the root URL,
 * whose default comes from a system property and which setRootURL replaces. It checks that a call
 * needing the engine throws before any handle has bound it. It also checks that uploadNAOLogInfo
 * sends the SDK log to the test server under "logs/<app version>/" and deletes the local log file.
 * tearDown unbinds the service and clears NaoContext.rootURL, so the next test reads the default
 * again.
 */
package com.telmeno.naosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.pritalia.service.telmeno.MyNaoService;
import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.external.NAOException;
import com.telmeno.naosdk.api.external.NAOLocationHandle;
import com.telmeno.naosdk.api.external.NAOServicesConfig;
import com.telmeno.naosdk.managers.NaoContext;
import com.telmeno.naosdk.managers.NaoServiceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class NaoServicesConfigTest {

    @After
    public void tearDown() {
        NaoServiceManager.stopService();
        // The root URL is a static field, so it is reset directly to keep values set here out of
        // later tests.
        NaoContext.rootURL = null;
    }

    /** Binds the host service the way a handle does and waits for its NaoContext. */
    static void bindHostService(Application app) throws Exception {
        // The handle is not kept; creating it is enough to start the bind, which await then waits
        // for.
        NaoServiceManager.stopService();
        new NAOLocationHandle(app, MyNaoService.class, "emulator", new SdkTestSupport.Locations(), new SdkTestSupport.Sensors());
        SdkTestSupport.await(() -> NaoServiceManager.getService() != null);
    }

    @Test
    public void versionAndRootUrl() {
        // The version must start with "V", then text, "-" and optional digits; for example
        // "V1.2-34" matches.
        Matcher version = Pattern.compile("^V(.*?)-[0-9]*").matcher(NAOServicesConfig.getSoftwareVersion());
        assertTrue(version.find());
        // The default comes from the nao.root.url system property, with a fixed fallback when it
        // is unset.
        assertEquals(System.getProperty("nao.root.url", "https://localhost:8443/nao"), NAOServicesConfig.getRootURL());
        NAOServicesConfig.setRootURL("https://example.test/nao");
        assertEquals("https://example.test/nao", NAOServicesConfig.getRootURL());
    }

    @Test
    public void callsNeedingTheEngineThrowBeforeAnyHandle() {
        try {
            // No engine is bound at this point, so this call must throw NAOException; fail is
            // reached only if it returns.
            NAOServicesConfig.setSensorBypass("WIFI", true);
            fail();
        } catch (NAOException expected) {
        }
    }

    @Test
    public void logUploadSendsTheSdkLogToTheServer() throws Exception {
        // The server's URL is taken from getNaoUrl and set as the root URL before the service is
        // bound.
        Server server = Server.start(0);
        NAOServicesConfig.setRootURL(server.getNaoUrl());
        Application app = RuntimeEnvironment.getApplication();
        bindHostService(app);
        Log.writeToLog("NaoTest", "kept in the SDK log");

        // The upload key is expected to start with "logs/app-1.2/", and nao_log.txt is expected to
        // be gone afterwards.
        NAOServicesConfig.uploadNAOLogInfo("app-1.2");
        server.stop();

        Map.Entry<String, byte[]> upload = server.naoUploads.entrySet().iterator().next();
        assertTrue(upload.getKey().startsWith("logs/app-1.2/"));
        assertTrue(new String(upload.getValue(), StandardCharsets.UTF_8).contains("kept in the SDK log"));
        assertFalse(new File(app.getExternalFilesDir(".nao"), "nao_log.txt").exists());
    }
}
