// Stand-in for Azure Mobile Engagement (com.microsoft.azure.engagement.EngagementAgent): a device id
// made once per install and kept in the app's preferences; activities, events, app infos and jobs
// are written to the log.
package com.microsoft.azure.engagement;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class EngagementAgent {

    public interface Callback<T> {
        void onResult(T result);
    }

    private static final String TAG = "Engagement";
    private static EngagementAgent instance;
    private final SharedPreferences prefs;

    private EngagementAgent(Context context) {
        prefs = context.getSharedPreferences("com.microsoft.azure.engagement", Context.MODE_PRIVATE);
    }

    public static synchronized EngagementAgent getInstance(Context context) {
        if (instance == null) {
            instance = new EngagementAgent(context.getApplicationContext());
        }
        return instance;
    }

    public void getDeviceId(Callback<String> callback) {
        String id = prefs.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("deviceId", id).apply();
        }
        callback.onResult(id);
    }

    public void startActivity(Activity activity, String name, Bundle extras) {
        Log.d(TAG, "activity " + name + " " + extras);
    }

    public void endActivity() {
        Log.d(TAG, "end activity");
    }

    public void sendEvent(String name, Bundle extras) {
        Log.d(TAG, "event " + name + " " + extras);
    }

    public void sendAppInfo(Bundle appInfos) {
        Log.d(TAG, "app info " + appInfos);
    }

    public void startJob(String name, Bundle extras) {
        Log.d(TAG, "start job " + name + " " + extras);
    }

    public void endJob(String name) {
        Log.d(TAG, "end job " + name);
    }
}
