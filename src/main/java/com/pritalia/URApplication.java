package com.pritalia;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pritalia.datas.Centre;
import com.pritalia.injection.component.ApplicationComponent;
import com.pritalia.injection.component.DaggerApplicationComponent;
import com.pritalia.injection.module.ApplicationModule;
import com.pritalia.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The application: holds the Dagger graph and the Google Analytics trackers, and loads the mall
 * config and infos at start.
 */
public class URApplication extends Application {

    /**
     * The trackers the app can send to; the tracking id of each is in R.array.ga_tracking_ids, in
     * this order (an empty id means no such tracker).
     */
    public enum TrackerName {
        UNIQUE_APP_TRACKER, COUNTRY_APP_TRACKER, GLOBAL_APP_TRACKER, SAMPLING_APP_TRACKER
    }

    private static URApplication instance;
    private final Map<TrackerName, Tracker> mTrackers = new EnumMap<>(TrackerName.class);
    private ApplicationComponent mApplicationComponent;

    public static URApplication get(Context context) {
        return (URApplication) context.getApplicationContext();
    }

    public static URApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Centre.getInstance().load(getComponent().dataManager());
    }

    public ApplicationComponent getComponent() {
        if (mApplicationComponent == null) {
            mApplicationComponent = DaggerApplicationComponent.builder()
                                                              .applicationModule(new ApplicationModule(this))
                                                              .build();
        }
        return mApplicationComponent;
    }

    /**
     * @return the tracker, or null when no tracking id is set for it
     */
    public synchronized Tracker getTracker(TrackerName trackerName) {
        if (!mTrackers.containsKey(trackerName)) {
            String trackingId = getResources().getStringArray(R.array.ga_tracking_ids)[trackerName.ordinal()];
            mTrackers.put(trackerName, StringUtils.isEmpty(trackingId) ? null
                    : GoogleAnalytics.getInstance(this).newTracker(trackingId));
        }
        return mTrackers.get(trackerName);
    }

    public List<Tracker> getGATrackers() {
        List<Tracker> trackers = new ArrayList<>();
        for (TrackerName name : TrackerName.values()) {
            Tracker tracker = getTracker(name);
            if (tracker != null) {
                trackers.add(tracker);
            }
        }
        return trackers;
    }
}
