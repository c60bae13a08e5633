/*
 * Adds a banner about the car's place to the plan screen, read from a shared preferences file. A
 * pending suggestion comes first and shows the confirm and drop actions; otherwise a saved place
 * is named; otherwise a generic message appears. Confirming moves the suggestion into the saved
 * key, and dropping clears the suggestion and the stored place name and spot, then hides the
 * banner.
 */
package com.pritalia.ui.fragment.smartpark;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.pritalia.R;
import com.pritalia.ui.fragment.plan.PlanFragment;
import com.pritalia.ui.utils.MapUtils;

/**
 * SmartPark on the plan: the place SmartParkService suggests for the car, to confirm (it becomes
 * the saved place) or to drop.
 */
public class SmartParkFragment extends PlanFragment {

    private SharedPreferences preferences;

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.menu_smartpark);
    }

    @Override
    protected String getAnalyticsName() {
        return "Map/Smart_Park";
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        // Multi-process mode makes the file be reread when another process has written to it.
        preferences = getActivity().getSharedPreferences("smartparkPreferences", Context.MODE_MULTI_PROCESS);
        String suggested = preferences.getString("smartparkSuggestedPosition", null);
        String saved = preferences.getString("smartparkSavedPosition", null);
        blinking_notification.setVisibility(View.VISIBLE);
        // A suggestion equal to "unknown" counts as none and falls through to the saved place.
        if (suggested != null && !suggested.equals("unknown")) {
            blinking_notification.setText(getString(R.string.smartpark_suggested_place, placeName()));
            findViewById(R.id.map_footer_place_actions).setVisibility(View.VISIBLE);
        } else if (saved != null) {
            blinking_notification.setText(getString(R.string.smartpark_saved_place, placeName()));
        } else {
            blinking_notification.setText(R.string.notifications_your_car_may_be_located);
        }
    }

    private String placeName() {
        // Built from the stored spot and name, each read as "" when absent.
        return MapUtils.getParkingPlaceName(getActivity(), preferences.getString("parkingSpot1", ""),
                preferences.getString("parkingName", ""));
    }

    void confirmPlace() {
        // One apply copies the suggestion into the saved key and removes it, so the screen next
        // shows the saved-place text.
        preferences.edit()
                .putString("smartparkSavedPosition", preferences.getString("smartparkSuggestedPosition", null))
                .remove("smartparkSuggestedPosition")
                .apply();
        findViewById(R.id.map_footer_place_actions).setVisibility(View.GONE);
        blinking_notification.setText(getString(R.string.smartpark_saved_place, placeName()));
    }

    void cancelPlace() {
        // The saved position is kept; only the suggestion and the place name and spot are removed.
        preferences.edit()
                .remove("smartparkSuggestedPosition")
                .remove("parkingName")
                .remove("parkingSpot1")
                .apply();
        findViewById(R.id.map_footer_place_actions).setVisibility(View.GONE);
        blinking_notification.setVisibility(View.GONE);
    }
}
