// Stand-in for Azure Mobile Engagement (com.microsoft.azure.engagement.activity.EngagementActivity):
// an Activity that reports its start and end to the EngagementAgent.
package com.microsoft.azure.engagement.activity;

import android.app.Activity;

import com.microsoft.azure.engagement.EngagementAgent;

public class EngagementActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        EngagementAgent.getInstance(this).startActivity(this, getClass().getSimpleName(), null);
    }

    @Override
    protected void onPause() {
        EngagementAgent.getInstance(this).endActivity();
        super.onPause();
    }
}
