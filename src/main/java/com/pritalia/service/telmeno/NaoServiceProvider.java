/*
 * Process-wide singleton that wires up three SDK handles (location, geofencing and beacon
 * proximity) and turns their callbacks into app behaviour. All three share one API key and use
 * this object as their listener. init must run before connect: it stores the context, injects
 * mDataManager through the application component and creates the handles, which connect then
 * starts. Location updates, fix status and compass calibration requests are passed on to the
 * registered INaoServiceProvider listeners. Fired geofence alerts are matched by name to switch
 * location tracking on or off, to start or stop the SmartPark service, or to look up a piece of
 * art and show a notification whose frequency is limited through shared preferences.
 */
package com.pritalia.service.telmeno;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.telmeno.naosdk.api.TBEACONSTATE;
import com.telmeno.naosdk.api.external.NAOBeaconProximityHandle;
import com.telmeno.naosdk.api.external.NAOBeaconProximityListener;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOGeofencingHandle;
import com.telmeno.naosdk.api.external.NAOGeofencingListener;
import com.telmeno.naosdk.api.external.NAOLocationHandle;
import com.telmeno.naosdk.api.external.NAOLocationListener;
import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.api.external.NAOSyncListener;
import com.telmeno.naosdk.api.external.NaoAlert;
import com.telmeno.naosdk.api.external.TNAOFIXSTATUS;
import com.telmeno.naosdk.api.external.TPOWERMODE;
import com.pritalia.R;
import com.pritalia.URApplication;
import com.pritalia.datas.Centre;
import com.pritalia.datas.Config;
import com.pritalia.datas.DataManager;
import com.pritalia.datas.bean.PieceOfArt;
import com.pritalia.helper.Logger;
import com.pritalia.service.SmartParkService;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.utils.DateUtils;
import com.pritalia.ui.utils.FileUtils;
import com.pritalia.webservice.event.EventSmartArt;
import com.pritalia.webservice.service.ServiceBase;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;

public class NaoServiceProvider implements NAOLocationListener,
        NAOGeofencingListener,
        NAOBeaconProximityListener,
        NAOSensorsListener,
        NAOSyncListener {

    private static final Logger logger = Logger.getLogger(NaoServiceProvider.class);
    /**
     * Created eagerly when the class loads, so the constructor's bus registration happens once and
     * before init supplies a context.
     */
    private static NaoServiceProvider instance = new NaoServiceProvider();

    /**
     * Field-injected in init and null until then, which retrievePieceOfArt checks before use.
     */
    @Inject
    DataManager mDataManager;

    private NAOLocationHandle        mLocationHandle        = null;
    private NAOGeofencingHandle      mGeofencingHandle      = null;
    private NAOBeaconProximityHandle mBeaconProximityHandle = null;
    /**
     * Holds the last code reported through onError. It is read only when the fix status changes,
     * where it is logged, and it is never cleared.
     */
    private NAOERRORCODE mLastErrorCode = null;

    /**
     * Listeners are appended without any duplicate check and are never removed here, so a listener
     * registered twice receives each callback twice.
     */
    private List<INaoServiceProvider> naoServiceListeners = new ArrayList<>();
    private Context mContext;
    /**
     * Selects the power mode applied when a fix becomes available: HIGH when true, LOW otherwise.
     * It is set by setSmartParkMode, or by an ENTER_PARK alert when the centre has SmartPark.
     */
    private boolean smartParkMode;
    /**
     * In-memory record of the alert names already notified in parcours mode. Unlike the per-alert
     * preference keys, it is lost when the process ends.
     */
    private List<String> smartArtAlertList = new ArrayList<>();

    public static NaoServiceProvider getInstance() {
        return instance;
    }

    /**
     * These are name fragments matched by substring against fired alert names. For example, an
     * alert named "X_ENTER_ART_12" takes the ENTER_ART branch of onFireNaoAlert.
     */
    public enum Alert {
        ENTER_SITE("ENTER_SITE"),
        EXIT_SITE("EXIT_SITE"),
        ENTER_PARK("ENTER_PARK"),
        ENTER_ART("ENTER_ART");

        private String name;

        Alert(String name) {
            this.name = name;
        }

        /**
         * Case-sensitive test of whether the given name contains any constant's enum name. A null
         * name throws.
         */
        public static boolean contains(String alertName) {
            for (Alert alert : Alert.values()) {
                if (alertName.contains(alert.name())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Case-insensitive substring test against the stored name; for example, "site_enter_site"
         * matches ENTER_SITE. Because this overload takes a String, it does not override
         * Object.equals.
         */
        public boolean equals(String alertName) {
            return alertName.toLowerCase().contains(name.toLowerCase());
        }
    }

    private NaoServiceProvider() {
        // Registers this instance on the shared event bus as soon as the singleton is built.
        ServiceBase.getBus().register(this);
    }

    public void registerServiceListener(INaoServiceProvider naoListener) {
        this.naoServiceListeners.add(naoListener);
    }

    /**
     * microServiceApiKey is not used here. All three handles are built with locationServiceApiKey
     * and report to this object as both the data listener and the sensors listener.
     */
    public void init(final Context ctx, final String locationServiceApiKey, final String microServiceApiKey) {
        logger.d("init");

        this.mContext = ctx;

        ((URApplication) mContext.getApplicationContext()).getComponent().inject(NaoServiceProvider.this);

        // Each handle names MyNaoService as its service class. Calling init again replaces all
        // three handles with new ones.
        this.mLocationHandle = new NAOLocationHandle(ctx, MyNaoService.class, locationServiceApiKey, this, this);
        this.mGeofencingHandle = new NAOGeofencingHandle(ctx, MyNaoService.class, locationServiceApiKey, this, this);
        this.mBeaconProximityHandle = new NAOBeaconProximityHandle(ctx, MyNaoService.class, locationServiceApiKey, this, this);

        // Lance la synchro réseau du SDK du nao service
        mLocationHandle.synchronizeData(this);
        // Each handle synchronizes separately with this object as its listener, so the sync
        // callbacks can fire once per handle. Both of those callbacks are empty here.
        mGeofencingHandle.synchronizeData(this);
        mBeaconProximityHandle.synchronizeData(this);
    }

    /**
     * Requires init first, because the handles are used here without null checks. Only the context
     * is refreshed; both key parameters are ignored.
     */
    public void connect(final Context ctx, final String locationServiceApiKey, final String microServiceApiKey) {
        logger.d("connect");

        this.mContext = ctx;

        // Démarre les services du LocationOS
        mLocationHandle.start();
        mGeofencingHandle.start();
        mBeaconProximityHandle.start();
    }

    /**
     * Stops only the location handle and leaves geofencing and beacon proximity running.
     * reconnect, called on an ENTER_SITE alert, starts location again.
     */
    public void disconnectNaoLocation() {
        logger.d("Disconnect Nao Location");
        if (mLocationHandle != null) {
            mLocationHandle.stop();
        }
    }

    /**
     * Stops all three handles. Each is checked for null, so before init this does nothing except
     * log.
     */
    public void disconnectBothServices() {
        logger.d("Disconnect Nao Location and Nao Micro");

        if (mLocationHandle != null) {
            mLocationHandle.stop();
        }
        if (mGeofencingHandle != null) {
            mGeofencingHandle.stop();
        }
        if (mBeaconProximityHandle != null) {
            mBeaconProximityHandle.stop();
        }
    }

    private void reconnect() {
        logger.d("Connect Nao Location");
        if (mLocationHandle != null) {
            mLocationHandle.start();
        }
    }

    /**
     * Applies the same mode to all three handles but checks only mLocationHandle for null, because
     * init creates the three together. Any exception is caught and logged, so callers never see a
     * failure.
     */
    public void setPowerRequirement(final TPOWERMODE power) {
        logger.d("setPowerRequirement : " + power);
        try {
            if (mLocationHandle != null) {
                mLocationHandle.setPowerMode(power);
                mGeofencingHandle.setPowerMode(power);
                mBeaconProximityHandle.setPowerMode(power);

                // The change is also appended to the SmartPark log file through the stored
                // context.
                FileUtils.saveSmartParkLog(mContext, "Set power requirement " + power);
            } else {
                logger.e("Error set power requirement (" + power + ") : naoLocationService null");
            }
         } catch (final Exception e) {
            logger.e("Error set power requirement (" + power + ")", e);
        }
    }

    private NAOERRORCODE getLastErrorCode() {
        return mLastErrorCode;
    }

    /**
     * Builds an alert with only a name and routes it through onFireNaoAlert exactly like an
     * SDK-fired alert. For example, sendAlert("ENTER_PARK") triggers the SmartPark handling.
     */
    public void sendAlert(String alertName) {
        NaoAlert alert = new NaoAlert(0, alertName, null, null, null, null);
        // Kept out of the SDK's registry: it has no conditions to check.
        NaoAlert.alerts.remove(alert);
        onFireNaoAlert(alert);
    }

    /**
     * Starts SmartParkService from the given context and does nothing on null. The log entry uses
     * the stored mContext, not ctx.
     */
    public void registerToSmartParkSerivce(Context ctx) {
        if (ctx != null) {
            logger.i("SmartPark: register to SmartParkService");
            ctx.startService(new Intent(ctx, SmartParkService.class));
            FileUtils.saveSmartParkLog(mContext, "Register to SmartParkService");
        }
    }

    public void unregisterFromSmartParkService(Context ctx) {
        if (ctx != null) {
            logger.i("SmartPark: stop SmartParkService");
            ctx.stopService(new Intent(ctx, SmartParkService.class));
            FileUtils.saveSmartParkLog(mContext, "Unregister from SmartParkService");
        }
    }

    /**
     * Asks the data manager for the art matching an alert name. The result, or the wrapped error,
     * is passed to pieceOfArtLoaded with type 0, which applies the notification rules again before
     * showing anything.
     */
    private void retrievePieceOfArt(String alertName) {

        // This pre-check skips the lookup when the alert may not be notified. A null data manager
        // means init has not yet injected it.
        if (!canShowSmartArtNotification(alertName) || mDataManager == null) {
            return;
        }

        mDataManager.getSmartArtByAlertName(alertName).subscribe(new Subscriber<PieceOfArt>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                pieceOfArtLoaded(new EventSmartArt(new Exception(e), null, 0));
            }

            @Override
            public void onNext(PieceOfArt pieceOfArt) {
                pieceOfArtLoaded(new EventSmartArt(null, pieceOfArt, 0));
            }
        });
    }

    /**
     * Decides whether an alert may raise a SmartArt notification. Outside parcours mode
     * (appPreferences "smartArtAllPush" false or absent), both a once-per-day limit and a
     * one-per-alert-name limit apply, read from smartartPreferences. In parcours mode only the
     * in-memory list is checked, so the daily limit does not apply.
     */
    private boolean canShowSmartArtNotification(String alertName) {

        SharedPreferences preferences = mContext.getSharedPreferences("smartartPreferences", Context.MODE_MULTI_PROCESS);

        // If application not in parcours mode
        if (!mContext.getSharedPreferences("appPreferences", Context.MODE_MULTI_PROCESS).getBoolean("smartArtAllPush", false)) {

            // Check if today already has a push notification
            long timestamp = preferences.getLong("smartArtPushTimestamp", 0);
            // The timestamp falls back to 0 when nothing was stored, and DateUtils.isToday decides
            // whether it falls on the current day.
            if (DateUtils.isToday(timestamp)) {
                FileUtils.saveSmartParkLog(mContext, "NO PUSH SMARTART : another push already today, no show push for " + alertName);
                return false;
            }

            // Check if this alert already received a push notification
            if (preferences.contains(alertName)) {
                FileUtils.saveSmartParkLog(mContext, "NO PUSH SMARTART : another push for this alert already, no push for " + alertName);
                return false;
            }
        }
        // Application in parcours mode
        else {

            // Check if this alert already received a push notification
            if (smartArtAlertList.contains(alertName)) {
                FileUtils.saveSmartParkLog(mContext, "NO PUSH SMARTART : (Parcours d'art) another push for this alert already, no push for " + alertName);
                return false;
            }
        }

        return true;
    }

    /**
     * Type 0 marks a lookup made for a push. The rules are checked again at delivery time, because
     * another push may have been shown after the lookup started.
     */
    public void pieceOfArtLoaded(EventSmartArt event) {
        if (event.getError() == null) {

            /* If the PieceOfArt is loaded for a PUSH we show a notification */
            if (event.getType() == 0 && canShowSmartArtNotification(event.getResult().getAlertName())) {

                showSmartArtNotification(event.getResult());

                FileUtils.saveSmartParkLog(mContext, "---- PUSH SMARTART (" + event.getResult().getAlertName() + ") ----");
            }
        }
        else {
            // A failed lookup shows nothing and only logs the error message to the SmartPark file.
            FileUtils.saveSmartParkLog(mContext, "NO PUSH SMARTART : problem retrieving art with alert : " + event.getError().getMessage());
        }
    }

    /**
     * Builds and posts the SmartArt notification, then records it so that
     * canShowSmartArtNotification refuses the same alert later.
     */
    private void showSmartArtNotification(PieceOfArt art) {
        // Build notification
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(mContext)
                        .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon))
                        .setSmallIcon(R.drawable.menu_ico_smartart_off)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentTitle(mContext.getString(R.string.pritalia_app_name))
                        .setContentText(mContext.getString(R.string.smartart_notification_content, art.getOrder(), art.getTitle()))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(mContext.getString(R.string.smartart_notification_content, art.getOrder(), art.getTitle()))
                                .setBigContentTitle(mContext.getString(R.string.pritalia_app_name)))
                        .setAutoCancel(true);

        // Build intent to be thrown
        Intent notifyIntent = new Intent(mContext, ContainerActivity.class);

        SharedPreferences appPrefrences = mContext.getSharedPreferences("appPreferences", Context.MODE_MULTI_PROCESS);

        // If application in parcours mode, reuse the existing task and display all pieces since beginning
        if (appPrefrences.getBoolean("smartArtAllPush", false)) {
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // If application not in parcours mode, reset task and display only notified piece of art
        else {
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // Intent to redirect to detail of the piece
        Uri.Builder uriBuilder = new Uri.Builder();
        // The resulting data URI has the form
        // <app_scheme>://detail?target=smartArt&smartartId=<id> and is handed to ContainerActivity
        // as the intent data.
        uriBuilder.scheme(mContext.getString(R.string.app_scheme));
        uriBuilder.authority("detail");
        uriBuilder.appendQueryParameter("target", "smartArt");
        uriBuilder.appendQueryParameter("smartartId", art.getId());
        notifyIntent.setData(uriBuilder.build());

        // Add pending intent to notification
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(mContext, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(notifyPendingIntent);

        // Build notification
        Notification notification = builder.build();
        notification.defaults = Notification.DEFAULT_ALL;

        // Show notification
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the notification id is fixed, a new SmartArt push replaces any earlier one still
        // on screen instead of adding a second notification.
        notificationManager.notify(R.id.smartart_notification, notification);

        // Save in preferences :
        // - the push has been shown today
        // - the alert has already received a push
        SharedPreferences preferences = mContext.getSharedPreferences("smartartPreferences", Context.MODE_MULTI_PROCESS);
        // Both values are the current time. The shared timestamp drives the once-a-day rule, and
        // the per-alert key is what canShowSmartArtNotification tests with contains.
        preferences.edit()
                .putLong("smartArtPushTimestamp", System.currentTimeMillis())
                .putLong(art.getAlertName(), System.currentTimeMillis())
                .apply();

        // In the case of parcours mode, add it to the list to make sure it will not have push notification
        if (appPrefrences.contains("smartArtAllPush")) {
            smartArtAlertList.add(art.getAlertName());
        }
    }

    public void setSmartParkMode(boolean smartPark) {
        smartParkMode = smartPark;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect which alerts are
     * suppressed in parcours mode.
     */
    public List<String> getSmartArtAlertList() {
        return smartArtAlertList;
    }

    // ==================================================================================================
    //  NAOERROR
    // _______________________________________________________________
    @Override
    public void onError(final NAOERRORCODE errorCode, final String naoClientCallback) {
        // On conserve le dernier code erreur émis
        mLastErrorCode = errorCode;
    }

    // ==================================================================================================
    // GESTION DE LA POSITION
    // _______________________________________________________________
    @Override
    public void onLocationChanged(final Location location) {
        // Forwards each location update to every registered listener in registration order.
        if (naoServiceListeners != null) {
            for (INaoServiceProvider listener : naoServiceListeners) {
                listener.onLocationChanged(location);
            }
        }
    }

    @Override
    public void onLocationStatusChanged(final TNAOFIXSTATUS status) {
        logger.d("naoLocation onStatusChanged " + status);
        // A usable fix sets the power mode on all handles: HIGH in SmartPark mode, LOW otherwise.
        // The other statuses are only logged.
        if (status == TNAOFIXSTATUS.NAO_FIX_AVAILABLE) {
            if (smartParkMode) {
                setPowerRequirement(TPOWERMODE.HIGH);
            }
            else {
                setPowerRequirement(TPOWERMODE.LOW);
            }
        }
        else if (status == TNAOFIXSTATUS.NAO_TEMPORARY_UNAVAILABLE) {
            logger.w("TEMPORARILY_UNAVAILABLE !");
        }
        else if (status == TNAOFIXSTATUS.NAO_OUT_OF_SERVICE) {
            logger.w("OUT_OF_SERVICE !");
        }
        else {
            logger.w("unexpected Service status!");
        }

        // Listeners receive every status, including the unavailable ones, after any power mode
        // change.
        if (naoServiceListeners != null) {
            for (INaoServiceProvider listener : naoServiceListeners) {
                listener.onStatusChanged(status);
            }
        }

        // The stored code is never reset, so after one error it is logged on every later status
        // change too.
        final NAOERRORCODE errorCode = getLastErrorCode();
        if (errorCode == null) {
            logger.d("no error occurred");
        }
        else {
            final String errMeaning = errorCode.name();
            if (errMeaning != null) {
                logger.e("error code: " + errorCode + " meaning " + errMeaning);
            }
            else {
                logger.e("error code: " + errorCode + " unknown meaning, check your client switch case statement.");
            }
        }
    }

    // ==================================================================================================
    // GESTION GEOFENCING
    // _______________________________________________________________
    @Override
    public void onEnterSite(final String message) {
    }

    @Override
    public void onExitSite(final String message) {
    }

    @Override
    public void onFireNaoAlert(final NaoAlert naoAlert) {

        // Every alert's name goes to the listeners first. Only alerts that match none of the known
        // fragments are also passed whole through onFireNaoAlert.
        if (naoServiceListeners != null) {
            for (INaoServiceProvider listener : naoServiceListeners) {
                listener.onAlertChanged(naoAlert.getName());
            }
        }

        logger.d("ON_FIRE_ALERT : " + naoAlert.getName());
        logger.d("ON_FIRE_ALERT : " + Alert.ENTER_SITE.name());
        logger.d("ON_FIRE_ALERT : " + Alert.EXIT_SITE.name());
        logger.d("ON_FIRE_ALERT : " + Alert.ENTER_PARK.name());
        logger.d("ON_FIRE_ALERT : " + Alert.ENTER_ART.name());

        // Save geoloc action
        FileUtils.saveSmartParkLog(mContext, "Nao alert " + naoAlert.getName());

        // The branches are tested in order and the first matching fragment wins. For example, a
        // name containing both ENTER_SITE and ENTER_PARK only reconnects location.
        if (naoAlert.getName().contains(Alert.ENTER_SITE.name())) {
            logger.d("ENTER_SITE");

            reconnect();
        }
        else if (naoAlert.getName().contains(Alert.EXIT_SITE.name())) {
            logger.d("EXIT_SITE");

            // Leaving the site stops location only. When the centre has SmartPark, its service is
            // also stopped and its notification removed.
            disconnectNaoLocation();

            if (Centre.getInstance().getConfig().getHasSmartpark()) {
                unregisterFromSmartParkService(mContext);
                ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.id.smartpark_notification);
            }
        }
        else if (naoAlert.getName().contains(Alert.ENTER_PARK.name())) {
            logger.d("ENTER_PARK");

            if (Centre.getInstance().getConfig().getHasSmartpark()) {
                // Entering the park makes the next available fix switch to HIGH power and records
                // the parking time under "parkedTime" in smartparkPreferences.
                smartParkMode = true;
                registerToSmartParkSerivce(mContext);
                SharedPreferences preferences = mContext.getSharedPreferences("smartparkPreferences", Context.MODE_MULTI_PROCESS);
                preferences.edit()
                        .putLong("parkedTime", System.currentTimeMillis())
                        .apply();
            }
        }
        else if (naoAlert.getName().contains(Alert.ENTER_ART.name())) {
            logger.d("ENTER_ART");

            // Uses Config's SmartArt flag, whereas the SmartPark branches read the centre's
            // config.
            if (Config.getInstance().getHasSmartart()) {
                retrievePieceOfArt(naoAlert.getName());
            }
        }
        else {
            logger.d("ELSE!!");
            if (naoServiceListeners != null) {
                for (INaoServiceProvider listener : naoServiceListeners) {
                    listener.onFireNaoAlert(naoAlert);
                }
            }
        }
    }

    // ==================================================================================================
    // GESTION BEACON PROXIMITY
    // _______________________________________________________________
    @Override
    public void onProximityChange(TBEACONSTATE beaconState, String message) {

    }

    @Override
    public void onBeaconRange(int range, String message) {

    }

    // ==================================================================================================
    // GESTION DES CAPTEURS
    // _______________________________________________________________
    @Override
    public void requiresCompassCalibration() {
        // A compass calibration request is forwarded to every listener as a request to display the
        // heading calibration.
        if (naoServiceListeners != null) {
            for (INaoServiceProvider listener : naoServiceListeners) {
                listener.onDisplayHeadingCalibration();
            }
        }
    }

    @Override
    public void requiresWifiOn() {
    }

    @Override
    public void requiresBLEOn() {
    }

    @Override
    public void requiresLocationOn() {
        // Only logged; listeners are not told.
        logger.w("onLocOsOff : Loc OS sensor is off !!!");
    }

    // ==================================================================================================
    // GESTION DE LA SYNCHRO RESEAU
    // _______________________________________________________________
    @Override
    public void onSynchronizationSuccess() {

    }

    @Override
    public void onSynchronizationFailure(final NAOERRORCODE errorCode, final String naoClientCallback) {

    }
}
