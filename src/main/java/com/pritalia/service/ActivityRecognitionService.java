/*
 * Handles activity recognition results, which arrive as intents on the IntentService worker
 * thread. It rebroadcasts the type of the most probable activity inside the app's own package,
 * under an action that ends with the app scheme, so receivers must build the same action string.
 * toString turns those type ints into lowercase labels.
 */
package com.pritalia.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.pritalia.R;

/**
 * Receives the activity recognition updates SmartParkService asks for and broadcasts the most
 * probable activity (ACTIVITY_RECOGNITION_DATA.&lt;app_scheme&gt;, int extra "mostProbableActivity").
 */
public class ActivityRecognitionService extends IntentService {

    public static final String ACTION_DATA = "com.pritalia.service.ACTIVITY_RECOGNITION_DATA.";

    public ActivityRecognitionService() {
        super("ActivityRecognitionService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without a recognition result are ignored, and no broadcast goes out for them.
        if (ActivityRecognitionResult.hasResult(intent)) {
            int activity = ActivityRecognitionResult.extractResult(intent).getMostProbableActivity().getType();
            sendBroadcast(new Intent(ACTION_DATA + getString(R.string.app_scheme))
                    .setPackage(getPackageName())
                    .putExtra("mostProbableActivity", activity));
        }
    }

    public static String toString(int activity) {
        switch (activity) {
            case DetectedActivity.IN_VEHICLE:
                return "in_vehicle";
            case DetectedActivity.ON_BICYCLE:
                return "on_bicycle";
            case DetectedActivity.ON_FOOT:
                return "on_foot";
            case DetectedActivity.STILL:
                return "still";
            case DetectedActivity.TILTING:
                return "tilting";
            case DetectedActivity.WALKING:
                return "walking";
            case DetectedActivity.RUNNING:
                return "running";
            // Any type not listed above, including UNKNOWN, comes back as "unknown".
            default:
                return "unknown";
        }
    }
}
