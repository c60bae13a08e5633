/*
 * Shows the splash layout while it sends analytics hits, registers the device id and loads the
 * menus, then picks the next screen. onCreate injects dependencies through activityComponent,
 * sends one app-view hit to each collected tracker and subscribes to the menu load; launchApp runs
 * one second after the menus arrive, or at once when loading fails. launchApp chooses the
 * migration screen, the container, or a Gigya session check that may log the user in through
 * DataManager before opening the container. Each screen it opens goes through startMyActivity,
 * which forwards the incoming intent data and finishes the splash.
 */
package com.pritalia.ui.activity.splash;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.iid.InstanceID;
import com.microsoft.azure.engagement.EngagementAgent;
import com.microsoft.azure.engagement.activity.EngagementActivity;
import com.pritalia.R;
import com.pritalia.URApplication;
import com.pritalia.datas.Centre;
import com.pritalia.datas.DataManager;
import com.pritalia.datas.bean.LoginResponse;
import com.pritalia.datas.bean.MenuItem;
import com.pritalia.datas.bean.User;
import com.pritalia.helper.Logger;
import com.pritalia.helper.Utils;
import com.pritalia.injection.component.ActivityComponent;
import com.pritalia.injection.component.DaggerActivityComponent;
import com.pritalia.injection.module.ActivityModule;
import com.pritalia.service.AnalyticsLocationProvider;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.activity.MigrationActivity;
import com.pritalia.ui.activity.PreHomeActivity;
import com.pritalia.ui.utils.BookmarksUtils;
import com.pritalia.ui.utils.GigyaManager;
import com.pritalia.ui.utils.HoraireUtils;
import com.pritalia.ui.utils.ScreenUtils;
import com.pritalia.ui.utils.StringUtils;
import com.pritalia.webservice.WebserviceUrlBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Extends EngagementActivity instead of URActivity, so it builds its own injection component and
 * has none of the fragment or back-press handling.
 */
public class SplashActivity extends EngagementActivity {

    private static final Logger LOGGER = Logger.getLogger(SplashActivity.class);
    /**
     * Created when the activity instance is built on the main thread, so the delayed launchApp
     * posted through it runs on the UI thread.
     */
    private Handler _handler = new Handler();
    private ActivityComponent mActivityComponent;
    /**
     * Filled by the inject call in onCreate; it is null until then, so nothing may use it earlier.
     */
    @Inject
    DataManager mDataManager;
    /**
     * Set only on the Gigya branch of launchApp and read again inside the response callbacks,
     * which need the session token and secret.
     */
    private GigyaManager gigyaManager;

    /**
     * Builds the component lazily on first call and keeps it for the life of this activity, tying
     * an ActivityModule for this screen to the application component.
     */
    public ActivityComponent activityComponent() {
        if (mActivityComponent == null) {
            mActivityComponent = DaggerActivityComponent.builder()
                                                        .activityModule(new ActivityModule(this))
                                                        .applicationComponent(
                                                            URApplication.get(this)
                                                                .getComponent())
                                                        .build();
        }
        return mActivityComponent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        activityComponent().inject(this);

        // Both identifiers are only written to the debug log here.
        String iid = InstanceID.getInstance(this).getId();
        String androidID = Settings.Secure.getString(getContentResolver(),
                                                     Settings.Secure.ANDROID_ID);
        LOGGER.d("IID: " + iid + " AID: " + androidID);

        // Enable a better location provider for analytics
        AnalyticsLocationProvider.getInstance().init(this);

        //  Send into Google Analytics
        List<Tracker> mGATrackers = new ArrayList<>();
        // All four trackers are requested from the application; the list keeps those passed
        // through addItemIfNotNull, and each kept tracker gets the SplashScreen screen name and
        // one app-view hit.
        Tracker uniqueAppTracker = ((URApplication) getApplication()).getTracker(
            URApplication.TrackerName.UNIQUE_APP_TRACKER);
        Tracker countryAppTracker = ((URApplication) getApplication()).getTracker(
            URApplication.TrackerName.COUNTRY_APP_TRACKER);
        Tracker globalAppTracker = ((URApplication) getApplication()).getTracker(
            URApplication.TrackerName.GLOBAL_APP_TRACKER);
        Tracker samplingAppTracker = ((URApplication) getApplication()).getTracker(
            URApplication.TrackerName.SAMPLING_APP_TRACKER);
        Utils.addItemIfNotNull(uniqueAppTracker, mGATrackers);
        Utils.addItemIfNotNull(countryAppTracker, mGATrackers);
        Utils.addItemIfNotNull(globalAppTracker, mGATrackers);
        Utils.addItemIfNotNull(samplingAppTracker, mGATrackers);
        if (Utils.isNotEmptyList(mGATrackers)) {
            for (Tracker tracker : mGATrackers) {
                tracker.setScreenName("SplashScreen");
                tracker.send(new HitBuilders.AppViewBuilder().build());
            }
        }

        // The device id callback is registered only when an Azure endpoint is configured; the id
        // it returns is stored in WebserviceUrlBuilder for later requests.
        if (StringUtils.isNotEmpty(Centre.getInstance().getConfig().getAzureEndpoint())) {

            EngagementAgent.getInstance(this).getDeviceId(new EngagementAgent.Callback<String>() {
                @Override
                public void onResult(String result) {
                    WebserviceUrlBuilder.setDeviceId(result);
                }
            });

        }

        LOGGER.i("________________________________________________");
        LOGGER.i(
            "Lancement de l'application " + getText(R.string.pritalia_app_name).toString() + " v.4.2.3");
        LOGGER.i("Device density : " + ScreenUtils.getScreenDensity(this));
        LOGGER.i("Device os version  : " + Build.VERSION.RELEASE);
        LOGGER.i("Langue de l'application : " + Locale.getDefault().getLanguage());
        // Uses the same default locale that is logged on the line above.
        HoraireUtils.initWithLocale(Locale.getDefault());

        LOGGER.d("chargement du menu dans le splash screen ...");

        // Navigation starts from onNext, or at once when the menus fail to load (the container
        // asks for them again).
        mDataManager.getMenus().subscribe(new Subscriber<List<MenuItem>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Failure to load menus does not block startup; the app moves on at once without
                // the one-second delay.
                LOGGER.e("error de récupération de menu ! ", e);
                launchApp();
            }

            @Override
            public void onNext(List<MenuItem> menuItems) {
                LOGGER.d("menu recu : " + menuItems.size() + " items");
                // The one-second delay keeps the splash visible after the menus have arrived,
                // before the next activity starts.
                _handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        launchApp();
                    }
                }, 1000);
            }
        });
    }

    private void launchApp() {
        // Order matters: the migration flag wins over everything, then an empty Gigya key skips
        // login and opens the container directly, and only otherwise is the Gigya session checked.
        if (getResources().getBoolean(R.bool.centre_migre)) {
            Intent i = new Intent(this, MigrationActivity.class);
            startMyActivity(i);
        } else if (StringUtils.isEmpty(Centre.getInstance().getConfig().getGigyaKey())) {
            Intent i = new Intent(this, ContainerActivity.class);
            startMyActivity(i);
        } else {

            gigyaManager = GigyaManager.getInstance(this);
            // Without a valid local Gigya session the user is sent to the pre-home screen without
            // any network check.
            if (!gigyaManager.hasValidSession()) {
                LOGGER.d("gigyaManager invalid session");
                startPreHome();

            } else {
                LOGGER.d("gigyaManager valid session => checkUserConnection");
                gigyaManager.checkUserConnection(new GSResponseListener() {
                    @Override
                    public void onGSResponse(String eventName, GSResponse response, Object context) {

                        // Any non-zero Gigya error code counts as not connected and leads to the
                        // pre-home screen.
                        if (response.getErrorCode() != 0) {
                            LOGGER.d("gigyaManager checkUserConnection : error " +
                                     response.getErrorCode());
                            startPreHome();
                        } else {
                            try {
                                LOGGER.i(response.getData().toJsonString());
                                // The response data is read again as a JSONObject so UID and the
                                // nested data object can be checked; a parse failure falls into
                                // the catch and leads to pre-home.
                                final JSONObject jobj = new JSONObject(
                                    response.getData().toJsonString());
                                if (jobj.has("UID")) {
                                    String gigyaId = jobj.getString("UID");
                                    // Logs in on the app backend with the Gigya session token,
                                    // secret and UID; a backend error leads to pre-home.
                                    mDataManager.logUser(gigyaManager.getSessionToken(),
                                                         gigyaManager.getSessionSecret(),
                                                         gigyaId)
                                                .subscribe(new Subscriber<LoginResponse>() {
                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        LOGGER.e("logUser error : " + e);
                                                        startPreHome();
                                                    }

                                                    @Override
                                                    public void onNext(LoginResponse loginResponse) {
                                                        User user = loginResponse.getCustomer();
                                                        // A login response whose customer id is empty is
                                                        // treated as not logged in.
                                                        if (StringUtils.isEmpty(
                                                            user.getCustomerId())) {
                                                            startPreHome();

                                                        } else {
                                                            // Bookmarks come from the Gigya response data, not
                                                            // from the backend login response; when
                                                            // data.bookmarks is absent, parse receives the empty
                                                            // string.
                                                            String bookmarks = "";
                                                            if (jobj.has("data") && jobj.optJSONObject(
                                                                    "data").has("bookmarks")) {
                                                                JSONObject jdata = jobj.optJSONObject(
                                                                    "data");
                                                                bookmarks = jdata.optString(
                                                                    "bookmarks");
                                                            }
                                                            user.setBookmarks(
                                                                BookmarksUtils.parse(bookmarks));

                                                            // start ContainerActivity
                                                            ContainerActivity.setUser(user);
                                                            // User and token are handed to ContainerActivity
                                                            // through static setters before it starts, so they
                                                            // are in place when it is created.
                                                            ContainerActivity.setToken(
                                                                loginResponse.getSession()
                                                                             .getAuthorization());

                                                            // SplashActivity.this is needed because plain this
                                                            // here is the anonymous Subscriber.
                                                            Intent i = new Intent(SplashActivity
                                                                                      .this, ContainerActivity.class);
                                                            startMyActivity(i);
                                                        }
                                                    }
                                                });
                                } else {
                                    startPreHome();
                                }
                            } catch (JSONException e) {
                                LOGGER.e("error while checkUserConnection", e);
                                startPreHome();
                            }
                        }
                    }
                });

            }

        }
    }

    /**
     * Sends the user to PreHomeActivity; every failed or missing login path in launchApp ends
     * here.
     */
    public void startPreHome() {

        LOGGER.d("startPreHome");
        Intent i = new Intent(this, PreHomeActivity.class);
        startMyActivity(i);
    }

    private void startMyActivity(Intent i) {
        // Copies the data URI of the intent that opened the splash onto the next intent, so a link
        // the app was opened with reaches the next screen.
        if (getIntent() != null && getIntent().getData() != null) {
            i.setData(getIntent().getData());
        }
        startActivity(i);
        // Finishing removes the splash from the back stack, so pressing back in the next screen
        // does not return here.
        finish();
    }

}
