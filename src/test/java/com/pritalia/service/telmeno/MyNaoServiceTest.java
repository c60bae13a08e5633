/*
 * Checks that a site sync, with a config that enables SmartPark, registers the SDK wake-up
 * notifier. It also checks that the registered notifier class starts SmartParkService on entering
 * a beacon area and stops it on leaving. The test points the SDK at the test server, clears any
 * stored notifier name, sets the config and loads the centre before starting MyNaoService. It then
 * builds the notifier from its stored class name, as the platform wake-up path does. Stopping the
 * service must unregister the notifier.
 */
package com.pritalia.service.telmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.pritalia.BackendTest;
import com.pritalia.URApplication;
import com.pritalia.datas.Centre;
import com.pritalia.helper.UBSharedPreferencesHelper;
import com.pritalia.service.SmartParkService;
import com.telmeno.helpers.AnalyticsSession;
import com.telmeno.naosdk.api.external.NAOServicesConfig;
import com.telmeno.naosdk.api.external.NAOWakeUpNotifier;
import com.telmeno.naosdk.managers.NaoContext;
import com.telmeno.naosdk.managers.NaoServiceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyNaoServiceTest extends BackendTest {

    @After
    public void tearDown() {
        // rootURL is static, so it is reset to keep the test server's address out of later tests.
        NaoContext.rootURL = null;
    }

    @Test
    public void siteSyncEnablesWakeUpWhoseNotifierStartsAndStopsSmartPark() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NAOServicesConfig.setRootURL(server.getNaoUrl());
        // Stores null under the notifier key so the wait below reacts only to this run's
        // registration.
        AnalyticsSession.getInstance().saveValue("[logger]wake_up_notifier", null, app);
        // The config gives the site key and turns SmartPark on; both come before the centre load
        // and the service start that read them.
        UBSharedPreferencesHelper.setConfig("{\"geolocTelmenoApiKey\":\"site-key-0001\",\"hasSmartpark\":true}");
        Centre.getInstance().load(URApplication.get(app).getComponent().dataManager());

        NaoServiceManager.startService(app, MyNaoService.class);
        waitFor(() -> NAOServicesConfig.isWakeUpNotifierRegistered(app));

        // AndroidGeofencingService makes the registered notifier this way when the OS wakes the app.
        NAOWakeUpNotifier notifier = (NAOWakeUpNotifier) Class.forName(
                AnalyticsSession.getInstance().getString("[logger]wake_up_notifier", app)).newInstance();
        notifier.setContext(app);
        // Drains the started-services queue so the next entry read is the one the notifier starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // the SDK's own services
        }
        notifier.onEnterBeaconArea();
        assertEquals(SmartParkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        notifier.onExitBeaconArea();
        assertEquals(SmartParkService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        NaoServiceManager.stopService();
        // Unregistration finishes asynchronously after stopService, hence the wait before the
        // assertion.
        waitFor(() -> !NAOServicesConfig.isWakeUpNotifierRegistered(app));
        assertFalse(NAOServicesConfig.isWakeUpNotifierRegistered(app));
    }
}
