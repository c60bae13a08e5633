/*
 * Tests NaoServiceProvider in "emulator" mode, where the SDK feeds scripted fixes and alerts. A
 * Recorder registered as a service listener captures what the app's screens would see. The
 * provider is a singleton, so setUp disconnects both services and stops the SDK before registering
 * and initialising again, and tearDown turns SmartPark mode off. The tests cover fixes and high
 * power in SmartPark mode, and SmartParkService starting on ENTER_PARK and stopping on EXIT_SITE.
 * They also cover SmartArt pushes, which are limited to one a day unless the "smartArtAllPush"
 * preference switches to one per piece.
 */
package com.pritalia.service.telmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.pritalia.BackendTest;
import com.pritalia.R;
import com.pritalia.service.SmartParkService;
import com.telmeno.naosdk.api.external.NAOServicesConfig;
import com.telmeno.naosdk.api.external.NaoAlert;
import com.telmeno.naosdk.api.external.TNAOFIXSTATUS;
import com.telmeno.naosdk.api.external.TPOWERMODE;
import com.telmeno.naosdk.managers.NaoServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NaoServiceProviderTest extends BackendTest {

    /** What the app's screens are told. */
    public static class Recorder implements INaoServiceProvider {
        /**
         * Copy-on-write lists let the test read and take sub-lists while callbacks append.
         */
        public final List<Location> fixes = new CopyOnWriteArrayList<>();
        final List<TNAOFIXSTATUS> statuses = new CopyOnWriteArrayList<>();
        final List<String> alerts = new CopyOnWriteArrayList<>();

        public void onLocationChanged(Location location) { fixes.add(location); }
        public void onStatusChanged(TNAOFIXSTATUS status) { statuses.add(status); }
        public void onAlertChanged(String alertName) { alerts.add(alertName); }
        public void onFireNaoAlert(NaoAlert alert) { }
        public void onDisplayHeadingCalibration() { }
    }

    private Application app;
    /**
     * The shared singleton, which keeps its state from test to test.
     */
    private final NaoServiceProvider provider = NaoServiceProvider.getInstance();
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // handles an earlier container left waiting for the service stop as soon as they start
        provider.disconnectBothServices();
        NaoServiceManager.stopService();
        provider.registerServiceListener(recorder);
        // "emulator" selects the SDK's scripted source instead of real sensors.
        provider.init(app, "emulator", null);
    }

    /** Runs before BackendTest stops the handles and unbinds their service. */
    @After
    public void tearDown() {
        provider.setSmartParkMode(false);
    }

    /**
     * Polls up to 1500 times with a 10 ms sleep, about 15 s. Each pass idles the main looper so
     * posted callbacks run, and the test fails with "timed out" if the condition never holds.
     */
    private void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.done(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.done());
    }

    @Test
    public void emulatorFixesReachTheAppAndPowerGoesHighInSmartParkMode() throws Exception {
        // Set before connect, so the power mode is chosen with SmartPark already on.
        provider.setSmartParkMode(true);
        provider.connect(app, "emulator", null);
        await(() -> recorder.fixes.size() >= 2);
        // The first emulated fix is at latitude 48.8566.
        assertEquals(48.85660, recorder.fixes.get(0).getLatitude(), 1e-9);
        assertTrue(recorder.statuses.contains(TNAOFIXSTATUS.NAO_FIX_AVAILABLE));
        await(() -> NAOServicesConfig.getPowerMode() == TPOWERMODE.HIGH);
    }

    @Test
    public void emulatorAlertsReachTheAppAndSmartParkRunsFromEnterParkToExitSite() throws Exception {
        provider.connect(app, "emulator", null);
        await(() -> recorder.alerts.contains("ENTER_PARK"));
        assertEquals(SmartParkService.class.getName(), next(true).getComponent().getClassName());
        // ENTER_PARK also stores a positive "parkedTime" in the SmartPark preferences.
        assertTrue(app.getSharedPreferences("smartparkPreferences", Context.MODE_PRIVATE).getLong("parkedTime", 0) > 0);

        // The current count marks where to start looking, so only statuses that come after
        // EXIT_SITE are searched.
        int statuses = recorder.statuses.size();
        await(() -> recorder.alerts.contains("EXIT_SITE"));
        assertEquals(SmartParkService.class.getName(), next(false).getComponent().getClassName());
        // EXIT_SITE stops location, the next ENTER_SITE starts it again
        await(() -> recorder.statuses.subList(statuses, recorder.statuses.size()).contains(TNAOFIXSTATUS.NAO_FIX_UNAVAILABLE));
        int stopped = recorder.statuses.size();
        provider.sendAlert("ENTER_SITE");
        // The status is looked for only after the "stopped" mark, so the earlier NAO_FIX_AVAILABLE
        // does not count.
        await(() -> recorder.statuses.subList(stopped, recorder.statuses.size()).contains(TNAOFIXSTATUS.NAO_FIX_AVAILABLE));
    }

    /** The next SmartPark service started (or stopped), passing the SDK's own services. */
    private Intent next(boolean started) {
        // Skips the SDK's services until it reaches SmartParkService; if the queue runs out first,
        // intent is null and the loop throws.
        Intent intent;
        do {
            intent = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
        } while (!intent.getComponent().getClassName().equals(SmartParkService.class.getName()));
        return intent;
    }

    private Notification smartArtNotification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(R.id.smartart_notification);
    }

    @Test
    public void enterArtPushesThePieceWithItsDeepLinkOnceADay() throws Exception {
        provider.sendAlert("ENTER_ART_1");
        await(() -> smartArtNotification() != null);
        Notification push = smartArtNotification();
        assertEquals("Art piece 1: Blue Horse is near you", push.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(push.contentIntent).getSavedIntent();
        assertEquals("pritalia://detail?target=smartArt&smartartId=a1", open.getDataString());
        // An alert sent by hand must not be added to the SDK's alert rules.
        for (NaoAlert alert : NaoAlert.alerts) {
            assertNotEquals("a sent alert stays out of the SDK's rules", "ENTER_ART_1", alert.getName());
        }

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        provider.sendAlert("ENTER_ART_1");
        provider.sendAlert("ENTER_ART_2");
        // A fixed pause, because here nothing should appear and there is no condition to wait for.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Neither a repeat of piece 1 nor a different piece pushes again the same day.
        assertNull(smartArtNotification());
    }

    @Test
    public void inParcoursModeEachPiecePushesOnceWithoutTheDailyLimit() throws Exception {
        // commit writes at once, so the provider reads parcours mode on the next alert.
        app.getSharedPreferences("appPreferences", Context.MODE_PRIVATE).edit().putBoolean("smartArtAllPush", true).commit();
        // Clears the record of pieces already pushed so both pieces start fresh.
        provider.getSmartArtAlertList().clear();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        provider.sendAlert("ENTER_ART_1");
        await(() -> smartArtNotification() != null);
        notifications.cancelAll();
        provider.sendAlert("ENTER_ART_2");
        await(() -> smartArtNotification() != null);
        // The push's deep link targets the SmartArt screen.
        assertEquals("smartArt", shadowOf(smartArtNotification().contentIntent).getSavedIntent().getData().getQueryParameter("target"));
        notifications.cancelAll();
        provider.sendAlert("ENTER_ART_1");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // A piece already pushed stays silent even in parcours mode.
        assertNull(smartArtNotification());
    }
}
