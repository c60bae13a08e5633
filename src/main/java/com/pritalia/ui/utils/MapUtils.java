package com.pritalia.ui.utils;

import android.content.Context;
import android.location.Location;

import com.pritalia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map helpers for SmartPark.
 */
public class MapUtils {

    /**
     * The parking place nearest to location, from the stored parking lots
     * ([{"key", "name", "spot", "latitude", "longitude"}, ...]), as {key, name, spot}; null when
     * there are none or they do not parse.
     */
    public static String[] calculateNearestLocation(Context context, String parkingLots, Location location) {
        if (parkingLots == null || location == null) {
            return null;
        }
        String[] nearest = null;
        float best = Float.MAX_VALUE;
        try {
            JSONArray lots = new JSONArray(parkingLots);
            for (int i = 0; i < lots.length(); i++) {
                JSONObject lot = lots.getJSONObject(i);
                float[] distance = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        lot.getDouble("latitude"), lot.getDouble("longitude"), distance);
                if (distance[0] < best) {
                    best = distance[0];
                    nearest = new String[]{lot.getString("key"), lot.getString("name"), lot.getString("spot")};
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return nearest;
    }

    /**
     * The readable name of a parking place: its car park and spot.
     */
    public static String getParkingPlaceName(Context context, String spot, String parkingName) {
        return context.getString(R.string.smartpark_place_name, parkingName, spot);
    }
}
