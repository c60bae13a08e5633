/*
 * Sends one event to each given tracker and builds screen names by joining parameters to a base
 * name; it keeps no state.
 */
package com.pritalia.ui.utils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Arrays;
import java.util.List;

/**
 * Google Analytics helpers.
 */
public class GAUtils {

    public static void sendEvent(List<Tracker> trackers, String category, String action, String label) {
        // Each tracker gets its own built hit; an empty list sends nothing.
        for (Tracker tracker : trackers) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(category)
                                                       .setAction(action)
                                                       .setLabel(label)
                                                       .build());
        }
    }

    /**
     * @return the screen name followed by each parameter, "/" between them
     */
    public static String getAnalyticsNameWithParams(String name, List<String> params) {
        // Example: "Map" with "a" and "b" gives "Map/a/b"; with no parameters the name comes back
        // alone.
        StringBuilder builder = new StringBuilder(name);
        for (String param : params) {
            builder.append('/').append(param);
        }
        return builder.toString();
    }

    public static String getAnalyticsNameWithParams(String name, String... params) {
        // Wraps the varargs as a list and uses the list version.
        return getAnalyticsNameWithParams(name, Arrays.asList(params));
    }
}
