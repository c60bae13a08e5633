// Stand-in for Google Play services (play-services-location): ActivityRecognitionResult, read from
// the intent the stand-in ActivityRecognitionApi sends.
package com.google.android.gms.location;

import android.content.Intent;

public class ActivityRecognitionResult {
    static final String EXTRA_TYPE = "com.google.android.location.internal.EXTRA_ACTIVITY_TYPE";

    private final DetectedActivity mostProbable;

    private ActivityRecognitionResult(DetectedActivity mostProbable) {
        this.mostProbable = mostProbable;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_TYPE);
    }

    public static ActivityRecognitionResult extractResult(Intent intent) {
        // Confidence is always 100 here, one activity only; Play services lists several with
        // measured confidences.
        return hasResult(intent) ? new ActivityRecognitionResult(new DetectedActivity(intent.getIntExtra(EXTRA_TYPE, DetectedActivity.UNKNOWN), 100)) : null;
    }

    public DetectedActivity getMostProbableActivity() {
        return mostProbable;
    }
}
