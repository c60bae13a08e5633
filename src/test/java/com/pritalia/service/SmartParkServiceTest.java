/*
 * Drives SmartParkService the way the app does, against the test backend. Detections are sent as
 * broadcasts on ActivityRecognitionService's action plus the app scheme. The main looper is idled
 * after each one so the service's receiver has run before the test asserts. The tests read back
 * both the service's "smartparkPreferences" entries and its notification. The first test replays a
 * drive, a walk and an indoor fix, with real waits between detections. The second checks that the
 * receiver and the geolocation listener are registered once and removed on destroy. The third
 * feeds a fast GPS location and runs the ActivityRecognitionService start it triggers.
 */
package com.pritalia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.DetectedActivity;
import com.pritalia.BackendTest;
import com.pritalia.R;
import com.pritalia.service.telmeno.NaoServiceProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SmartParkServiceTest extends BackendTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The same preferences file the service writes, read here to see its parking lots and
        // suggestions.
        prefs = app.getSharedPreferences("smartparkPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Sends a detected activity as the service receives it, then idles the main looper so the
     * broadcast is handled before the caller's next step.
     */
    private void activity(int type) {
        app.sendBroadcast(new Intent(ActivityRecognitionService.ACTION_DATA + app.getString(R.string.app_scheme))
                .putExtra("mostProbableActivity", type));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The service times its sessions with the wall clock. */
    private void later(long millis) throws InterruptedException {
        Thread.sleep(millis);
    }

    /**
     * Reads the big text of the SmartPark notification; if no such notification has been posted, n
     * is null and this throws.
     */
    private String notificationText() {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(R.id.smartpark_notification);
        return n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
    }

    @Test
    public void droveInThenWalkedAwayNotifiesTheNearestPlace() throws Exception {
        // started as ENTER_PARK starts it; it loads the mall's parking places from the server
        Robolectric.buildService(SmartParkService.class).create().startCommand(0, 1);
        // Detections are meaningful only once the parking lots have been saved.
        waitFor(() -> prefs.contains("parkingLots"));

        activity(DetectedActivity.IN_VEHICLE);
        assertEquals(app.getString(R.string.notifications_your_car_may_be_located), notificationText());
        // The first in-vehicle detection posts the generic push and stores "unknown" as the
        // suggested position.
        assertEquals("unknown", prefs.getString("smartparkSuggestedPosition", null));

        // A real 5.1 s pass of time separates the detections.
        later(5100);
        activity(DetectedActivity.IN_VEHICLE);
        activity(DetectedActivity.ON_FOOT);
        Location here = new Location("NAOSDK");
        here.setLatitude(48.8567);
        here.setLongitude(2.3523);
        // an indoor fix, as the SDK gives it to the app
        NaoServiceProvider.getInstance().onLocationChanged(here);
        shadowOf(Looper.getMainLooper()).idle();
        later(5100);
        activity(DetectedActivity.ON_FOOT);

        // The fix at 48.8567, 2.3523 is expected to resolve to place N-12 of "Car park North",
        // stored with its spot number alone.
        assertEquals("N-12", prefs.getString("smartparkSuggestedPosition", null));
        assertEquals("Car park North", prefs.getString("parkingName", null));
        assertEquals("12", prefs.getString("parkingSpot1", null));
        assertEquals(app.getString(R.string.notifications_your_car_is_located_with_param) + "\nCar park North, place 12", notificationText());
    }

    @Test
    public void aRepeatedStartKeepsOneReceiverAndStopRemovesIt() {
        Intent data = new Intent(ActivityRecognitionService.ACTION_DATA + app.getString(R.string.app_scheme));
        ServiceController<SmartParkService> service = Robolectric.buildService(SmartParkService.class).create();
        service.startCommand(0, 1);
        // A second start command on the same instance must not register a second receiver.
        service.startCommand(0, 2);
        assertEquals(1, shadowOf(app).getReceiversForIntent(data).size());
        service.destroy();
        assertEquals(0, shadowOf(app).getReceiversForIntent(data).size());
        // GeolocationService keeps its listeners in a private Set, read here by reflection; after
        // destroy the service must no longer be in it.
        assertFalse(((java.util.Set<?>) ReflectionHelpers.getField(GeolocationService.getInstance(), "listeners")).contains(service.get()));
    }

    @Test
    public void drivingSeenByActivityRecognitionGivesTheGenericPush() {
        // Granted so the service can subscribe to platform location updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildService(SmartParkService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        Location car = new Location(LocationManager.GPS_PROVIDER);
        // 14 m/s (Location speed is in metres per second), about 50 km/h.
        car.setSpeed(14f);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(car);
        shadowOf(Looper.getMainLooper()).idle();
        // The fast location makes the service start ActivityRecognitionService with the update
        // intent, which is taken here from the started-services queue.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(ActivityRecognitionService.class.getName(), update.getComponent().getClassName());
        // onHandleIntent is called directly, so the intent is handled on this thread.
        Robolectric.buildService(ActivityRecognitionService.class, update).create().get().onHandleIntent(update);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.notifications_your_car_may_be_located), notificationText());
    }
}
