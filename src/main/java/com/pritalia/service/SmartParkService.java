/*
 * Runs as a sticky background service that watches activity-recognition results and location
 * broadcasts to guess where the user left the car, then says so in a notification. Activity
 * reports reach detectActivitySession through the broadcast receiver, which acts as a small state
 * machine. A first vehicle report raises a generic notification, and later vehicle reports open a
 * driving session. A walk that lasts long enough soon after driving triggers a notification naming
 * the parking lot nearest the first walking location, using lots loaded as JSON at start into a
 * field and the SmartPark preferences. showPushNotification enforces a daily limit and stops the
 * service when a push is refused or a second one is shown, and onDestroy tears down recognition,
 * the receiver and the listener and resets the session state.
 */
package com.pritalia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.Gson;
import com.telmeno.naosdk.api.external.TNAOFIXSTATUS;
import com.pritalia.BuildConfig;
import com.pritalia.Const;
import com.pritalia.R;
import com.pritalia.URApplication;
import com.pritalia.datas.bean.Parking;
import com.pritalia.helper.Logger;
import com.pritalia.listener.GeolocationListener;
import com.pritalia.service.telmeno.NaoServiceProvider;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.utils.DateUtils;
import com.pritalia.ui.utils.FileUtils;
import com.pritalia.ui.utils.GAUtils;
import com.pritalia.ui.utils.MapUtils;

import java.util.List;

import rx.Subscriber;

/**
 * Tracks recognized activities and received locations to suggest where the user's car is parked.
 */
public class SmartParkService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GeolocationListener {

    private static final Logger LOGGER = Logger.getLogger(SmartParkService.class);
    /**
     * Minimum gap in milliseconds between the first vehicle report and a later one for the later
     * one to open a driving session; once a session is open, every vehicle report extends it
     * regardless of this gap.
     */
    private static final long DRIVING_SESSION_DURATION = 5000L; // 5 seconds
    /**
     * A walk must have lasted at least this many milliseconds, counted from the first on-foot
     * report, before an on-foot report decides whether to notify or stop.
     */
    private static final long WALKING_SESSION_DURATION = 5000L;
    /**
     * Longest gap allowed between the last counted vehicle report and the on-foot report that
     * settles the walk: last drive at 100 s and on foot at 156 s gives 56 s, which passes, while
     * on foot at 230 s gives 130 s and stops the service.
     */
    private static final long BETWEEN_DRIVING_AND_WALKING = 2 * 60 * 1000L; // 2 minutes
    // The Google API client (used for the Activity Recognition Service)
    private GoogleApiClient client;
    // Receiver for receiving information from ActivityRecognition and Geolocation services
    private BroadcastReceiver receiver;

    /**
     * Latest location from either the receiver or the listener callback; only the receiver path
     * copies it into firstWalkingLocation.
     */
    private Location lastLocation;
    /**
     * First location broadcast received after walking began; it stays fixed until cleanData, and
     * the nearest lot is computed from it, so null here leads to the generic notification.
     */
    private Location firstWalkingLocation;

    // The PendingIntent to call back when a change in the activity has been detected
    private PendingIntent pIntent;

    // SmartPark preferences
    private SharedPreferences smartparkPreferences;
    /**
     * Time of the last vehicle report that counted; 0 means none yet, which is what makes the next
     * vehicle report raise the entry notification.
     */
    private long lastDrivingTimestamp;
    /**
     * Time of the first on-foot report; 0 means walking has not started. It is never moved forward
     * afterwards, so every later on-foot report is measured from the walk's start.
     */
    private long lastWalkingTimestamp;
    /**
     * Set once a driving session opens and cleared only by cleanData; while true, each vehicle
     * report refreshes lastDrivingTimestamp.
     */
    private boolean inDrivingSession;

    // Parking lots, lazily read from the SmartPark preferences
    private String parkingLots;

    /**
     * Not used
     */
    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means no client can bind; the service is only started and stopped.
        return null;
    }

    /**
     * Entry point of the service
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LOGGER.d("SmartPark - SmartParkService onStartCommand");
        FileUtils.saveSmartParkLog(this, "SmartParkService onStart");

        // Initialize SmartPark's preferences
        smartparkPreferences = getSharedPreferences("smartparkPreferences", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);

        // The mall's parking places, among which the nearest to the walk's start is suggested
        ((URApplication) getApplication()).getComponent().dataManager().getParkings().subscribe(new Subscriber<List<Parking>>() {
            // Completion needs no action because the lots arrive in onNext.
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A loading failure only logs; calculateNearestLocation then falls back to lots an
                // earlier run stored in preferences, or gets null if there are none.
                LOGGER.e("SmartPark: parkings loading error : " + e);
            }

            @Override
            public void onNext(List<Parking> parkings) {
                // The list is kept as JSON both in the field and in preferences, so
                // calculateNearestLocation can still read it from preferences when the field is
                // null.
                parkingLots = new Gson().toJson(parkings);
                smartparkPreferences.edit().putString("parkingLots", parkingLots).apply();
            }
        });

        // Start the Activity recognition API
        registerToActivityRecognitionService();

        // Register broadcast listener (once: a repeated start keeps the registered one)
        if (receiver == null) {
            receiver = new SmartParkReceiver();
            IntentFilter filter = new IntentFilter();
            // Both actions end with the app_scheme string, so only broadcasts whose action carries
            // this exact suffix reach the receiver.
            filter.addAction("com.pritalia.service.ACTIVITY_RECOGNITION_DATA." + getString(R.string.app_scheme));
            filter.addAction("com.pritalia.service.GEOLOCATION_SERVICE_DATA." + getString(R.string.app_scheme));
            registerReceiver(receiver, filter);
        }

        // Also listens to GeolocationService directly; these callbacks only update lastLocation,
        // unlike the location broadcasts handled by the receiver.
        GeolocationService.getInstance().registerListener(this);

        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LOGGER.d("SmartPark - SmartParkService onDestroy");
        FileUtils.saveSmartParkLog(this, "SmartParkService onDestroy");

        super.onDestroy();

        // Stop activity recognition
        stopActivityRecognition();
        // Clean data
        cleanData();

        GeolocationService.getInstance().unregisterListener(this);
        NaoServiceProvider.getInstance().setSmartParkMode(false);
        NaoServiceProvider.getInstance().disconnectNaoLocation();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        LOGGER.d("SmartPark - SmartParkService task removed by user ");
        FileUtils.saveSmartParkLog(this, "App killed by user");

        // Swiping the app away from recents ends the service too, which runs onDestroy and its
        // cleanup.
        stopSelf();
    }

    /**
     * Initiate connection between the Activity recognition API and ActivityRecognitionService
     */
    private void registerToActivityRecognitionService() {

        // Activity recognition needs Google Play Services; any result other than SUCCESS takes the
        // else branch.
        int resp = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

        if (resp == ConnectionResult.SUCCESS) {
            LOGGER.i("SmartPark: Google Play Services available");

            // Instantiate the Google Activity Recognition API client
            if (client == null) {
                // The client is built once and reused, so repeated starts don't create extra
                // clients; this service receives both its connection callbacks and its failures.
                client = new GoogleApiClient.Builder(this)
                        .addApi(ActivityRecognition.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this).build();
            }

            // connect is asynchronous; activity updates are only requested later, in onConnected.
            if (!client.isConnected()) {
                client.connect();
                LOGGER.i("SmartPark: Connect to activity recognition service");
            } else {
                LOGGER.i("SmartPark: Activity recognition service already connected");
            }

            FileUtils.saveSmartParkLog(this, "Resgister to ActivityRecogitionService");
        } else {
            // Without Play Services the user still gets the generic notification, subject to the
            // daily limit, before the service stops.
            LOGGER.e("SmartPark: This device doesn't have Google Play Services installed");

            // Send notification to the user
            showPushNotification();

            // Stop the service
            stopSelf();
        }
    }

    /**
     * Disconnect the wrapper API client
     */
    private void unregisterToActivityRecognitionService() {

        // A connected client has had onConnected run, so pIntent is set and the updates are
        // removed before disconnecting.
        if (client != null && client.isConnected()) {
            LOGGER.i("SmartPark: Disconnect Google API Activity recognition service...");
            ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(client, pIntent);
            client.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

        // Start the activity recognition intent service to request activity recognition updates
        Intent intent = new Intent(this, ActivityRecognitionService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each reconnect,
        // so removeActivityUpdates targets the registration made here.
        pIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // An interval of 0 asks for updates as often as the recognizer can give them; results go
        // to ActivityRecognitionService, whose reports come back to the receiver.
        ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(client, 0L, pIntent);

        LOGGER.i("SmartPark: Activity recognition service: connection success");
        FileUtils.saveSmartParkLog(this, "ActivityRecogitionService connected");

        // If emulation is activated, simulate a driving session
        SharedPreferences appPref = getSharedPreferences("appPreferences", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        // Emulation feeds a vehicle report straight in: on a fresh start lastDrivingTimestamp is
        // 0, so this shows the entry notification, and the next two lines open the driving session
        // at once instead of waiting for a second report 5 seconds later.
        if (appPref.getBoolean("smartParkEmulation", false)) {
            detectActivitySession(DetectedActivity.IN_VEHICLE);
            inDrivingSession = true;
            lastDrivingTimestamp = System.currentTimeMillis();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

        LOGGER.i("SmartPark: Activity recognition service: connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        LOGGER.e("SmartPark: Activity recognition service: connection failed");
    }

    private void detectActivitySession(int activity) {

        long newTime = System.currentTimeMillis();
        // Both elapsed times come from one clock reading; with a timestamp still at 0 they are
        // huge, but the zero checks below are tested first.
        long elapsedDrivingTime = newTime - lastDrivingTimestamp;
        long elapsedWalkingTime = newTime - lastWalkingTimestamp;

        LOGGER.d("IN_VEHICLE:" + String.valueOf(DetectedActivity.IN_VEHICLE));
        LOGGER.d("ON_FOOT:" + String.valueOf(DetectedActivity.ON_FOOT));
        LOGGER.d(String.valueOf(activity));

        // Once per driving timelapse, set the flag to true and start driving session
        switch (activity) {

            case DetectedActivity.IN_VEHICLE:
                // First vehicle report: record its time and notify, without opening a session yet.
                if (lastDrivingTimestamp == 0) {

                    lastDrivingTimestamp = System.currentTimeMillis();
                    LOGGER.d("SmartPark: On rentre dans le centre en voiture");
                    FileUtils.saveSmartParkLog(this, "Start driving");

                    // Generic push notification
                    showPushNotification();

                } else if (elapsedDrivingTime >= DRIVING_SESSION_DURATION || inDrivingSession) {

                    // A later vehicle report opens the session only if it comes at least 5 s after
                    // the recorded time: first at 0 s, next at 3 s does nothing and leaves the
                    // time at 0 s, next at 6 s opens it; from then on each report refreshes the
                    // time.
                    inDrivingSession = true;
                    lastDrivingTimestamp = System.currentTimeMillis();
                    LOGGER.d("SmartPark: On est dans une session de conduite");
                }
                break;

            case DetectedActivity.ON_FOOT:
                // Start the walking session, then act once it has lasted long enough
                if (lastWalkingTimestamp == 0) {

                    // The first on-foot report only starts the clock; the decision waits for a
                    // report at least 5 s later.
                    lastWalkingTimestamp = System.currentTimeMillis();
                    LOGGER.d("SmartPark: On commence a marcher");
                    FileUtils.saveSmartParkLog(this, "Start walking");

                } else if (elapsedWalkingTime >= WALKING_SESSION_DURATION) {

                    // Reached by every on-foot report 5 s or more after the walk began, since
                    // lastWalkingTimestamp is not moved here.
                    LOGGER.d("SmartPark: On marche depuis plus de 5s dans le parking");
                    FileUtils.saveSmartParkLog(this, "Walking session");

                    // Only notify if the walk started shortly after a driving session
                    if (inDrivingSession && ((newTime - lastDrivingTimestamp) <= BETWEEN_DRIVING_AND_WALKING)) {

                        // Notify with the parking spot nearest to where walking started
                        String[] nearestLocation = calculateNearestLocation(firstWalkingLocation);
                        // nearestLocation is null when no walking location was received, and the
                        // generic notification is attempted instead.
                        showPushNotification(nearestLocation);
                    } else {
                        // Stop SmartPark
                        stopSelf();
                    }
                }
            // Other activity types change nothing.
            default:
                break;
        }
    }

    private String[] calculateNearestLocation(Location walkLocation) {

        String[] nearest = null;

        // Without a walking location no lot can be chosen, and null is returned.
        if (walkLocation != null) {

            if (parkingLots == null) {
                // Falls back to the JSON stored by an earlier load when this run's subscription
                // has not delivered or has failed; the result can still be null.
                parkingLots = smartparkPreferences.getString("parkingLots", null);
            }
            // The returned array is read by index: [0] is saved as the suggested position, [1] as
            // the parking name and [2] as the first spot.
            nearest = MapUtils.calculateNearestLocation(this, parkingLots, walkLocation);
        }

        return nearest;
    }

    private void showPushNotification() {

        // Without a position this always takes the generic path, which is limited to once per day.
        showPushNotification(null);
    }

    private void showPushNotification(String[] nearest) {

        // True when a push was already shown on the current day, judged from the stored time.
        boolean previousPush = smartparkPreferences.contains("lastNotificationTime")
                && DateUtils.isToday(smartparkPreferences.getLong("lastNotificationTime", 0L));

        // Outside DEV and RECETTE builds, a push already made today blocks this one unless the
        // earlier push was the generic one marked unknown and this one has a complete position: a
        // generic push in the morning then a positioned one is allowed, but a second positioned
        // one is not. A missing suggested position counts as not unknown.
        final String buildType = BuildConfig.BUILD_TYPE;
        // If there is already a push today, exit this method
        if (!Const.BuildType.DEV.toString().equals(buildType) && !Const.BuildType.RECETTE.toString().equals(buildType)
                && previousPush && (!smartparkPreferences.getString("smartparkSuggestedPosition", "").equals("unknown") || nearest == null || nearest[0] == null || nearest[1] == null)) {

            LOGGER.d("SmartPark: another push already today -> no push until tomorrow!");
            FileUtils.saveSmartParkLog(this, "---- PUSH NOT SHOWN ----");
            // Refusing a push also ends the service, so no more pushes are tried until it is
            // started again.
            stopSelf();

        } else {

            // Show basic notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.menu_ico_smartpark_off)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentTitle(getString(R.string.android_label_welcome))
                    .setAutoCancel(true);

            final Intent notifyIntent = new Intent(this, ContainerActivity.class);

            // Only [0] and [1] are checked for a position; [2] is passed on as it is.
            if (nearest != null && nearest[0] != null && nearest[1] != null) {

                LOGGER.d("SmartPark: show notification with position");
                FileUtils.saveSmartParkLog(this, "---- PUSH NOTIFICATION WITH POSITION----");

                // The title combines spot and parking name, and the three values saved below are
                // what the suggested-position check at the top reads on the next push.
                String title = MapUtils.getParkingPlaceName(getApplication(), nearest[2], nearest[1]);
                builder.setContentText(getString(R.string.notifications_your_car_is_located_with_param))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(getString(R.string.notifications_your_car_is_located_with_param) + "\n" + title)
                                .setBigContentTitle(getString(R.string.android_label_welcome)));

                // Save parking name for display
                smartparkPreferences.edit()
                        .putString("smartparkSuggestedPosition", nearest[0])
                        .putString("parkingName", nearest[1])
                        .putString("parkingSpot1", nearest[2])
                        .apply();

                GAUtils.sendEvent(((URApplication) getApplication()).getGATrackers(), "Map/Smart_Park", "Sense/Parked", "");
            } else {

                // Only show one push per day
                if (previousPush) {
                    // This check applies in every build type, so a generic push is shown at most
                    // once a day even in DEV and RECETTE.
                    LOGGER.d("SmartPark: another push no position already today -> no push until tomorrow!");
                    FileUtils.saveSmartParkLog(this, "---- PUSH NOT SHOWN ----");
                    stopSelf();
                    return;
                }

                LOGGER.d("SmartPark: show generic notification");
                FileUtils.saveSmartParkLog(this, "---- PUSH NOTIFICATION (NO POSITION)----");
                builder.setContentText(getString(R.string.notifications_your_car_may_be_located))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(getString(R.string.notifications_your_car_may_be_located))
                                .setBigContentTitle(getString(R.string.android_label_welcome)));

                // Mark the suggested position as unknown
                smartparkPreferences.edit()
                        .putString("smartparkSuggestedPosition", "unknown")
                        .apply();

                // The unknown marker saved just above lets a positioned push later the same day
                // get past the daily limit.
                GAUtils.sendEvent(((URApplication) getApplication()).getGATrackers(), "Map/Smart_Park", "Sense/EnterParking/Notification", "");
            }

            // The extra tells ContainerActivity it was opened from this notification; NEW_TASK is
            // required to start an activity from a service, and CLEAR_TASK replaces any existing
            // task.
            notifyIntent.putExtra("openFromNotification", true);
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent whose extras are
            // replaced each time.
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(notifyPendingIntent);

            Notification notification = builder.build();
            // Every default bit is set, so sound, vibration and lights all follow device
            // settings.
            notification.defaults = Notification.DEFAULT_ALL; //set ringtone, vibrator etc according to device/user settings

            // Launch default notification
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id means a later SmartPark push replaces an earlier one still shown instead
            // of stacking.
            notificationManager.notify(R.id.smartpark_notification, notification);
            // Recording the time after showing makes this push count toward the daily limit
            // checked at the top.
            smartparkPreferences.edit().putLong("lastNotificationTime", System.currentTimeMillis()).apply();

            if (previousPush) {
                // If we already showed 2 notifications today, stop the SmartPark service
                stopSelf();
            }
        }
    }

    /**
     * Disconnect activity recognition and unregister broadast receiver
     */
    private void stopActivityRecognition() {

        // Stop activity recognition
        unregisterToActivityRecognitionService();

        // Broadcast receiver
        try {
            LOGGER.d("SmartPark : unregister broadcast receiver");
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; the catch lets onDestroy carry on with the remaining cleanup.
            unregisterReceiver(receiver);
        } catch (RuntimeException e) {
            LOGGER.e("SmartPark : Cannot unregister SmartPark broadcast receiver: " + e.getMessage());
        }

        FileUtils.saveSmartParkLog(this, "Stop Activity recognition");
    }

    private void cleanData() {

        // Returns the session state to its starting values, where zero timestamps mean no driving
        // and no walking seen.
        inDrivingSession = false;
        lastWalkingTimestamp = 0;
        lastDrivingTimestamp = 0;
        lastLocation = null;
        firstWalkingLocation = null;

        try {
            // smartparkPreferences is only set in onStartCommand; the catch covers a destroy with
            // no prior start.
            smartparkPreferences.edit().remove("smartparkSavedPosition").apply();
        } catch (NullPointerException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        // location must be non-null here, since toString is called on it.
        LOGGER.d("SmartPark: new location received " + location.toString());

        // Save last location to have a preliminary indication of strolling position
        lastLocation = location;
    }

    /**
     * Alerts and fix status from the geolocation listener are ignored by SmartPark.
     */
    @Override
    public void onAlertChanged(String msg) {

    }

    @Override
    public void onStatusChanged(TNAOFIXSTATUS status) {

    }

    /**
     * Handles both broadcast actions registered in onStartCommand; registered without a handler,
     * it runs on the main thread.
     */
    private class SmartParkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // An intent carrying both extras is handled only as an activity report.
            if (intent.hasExtra("mostProbableActivity")) {

                LOGGER.d("SmartPark broadcast receiver: new activity from ActivityRecognitionService");
                // A missing value becomes -1, which matches no case in detectActivitySession and
                // so changes nothing.
                int activity = intent.getIntExtra("mostProbableActivity", -1);
                detectActivitySession(activity);

                FileUtils.saveSmartParkLog(SmartParkService.this, "Activity retained: " + ActivityRecognitionService.toString(activity).toUpperCase());

            } else if (intent.hasExtra("location")) {

                LOGGER.d("SmartPark broadcast receiver: new location from GeolocationService");

                // If a walking session has started, save its first location
                lastLocation = intent.getParcelableExtra("location");

                // Only the first location after the walk starts is kept; later fixes leave it
                // unchanged until cleanData.
                if (firstWalkingLocation == null && lastWalkingTimestamp > 0) {
                    firstWalkingLocation = lastLocation;
                    FileUtils.saveSmartParkLog(SmartParkService.this, "First walking location : " + String.valueOf(firstWalkingLocation));
                    LOGGER.d("SmartPark : first walking location " + String.valueOf(firstWalkingLocation));
                }

                FileUtils.saveSmartParkLog(SmartParkService.this, lastLocation);
            }
        }
    }
}
