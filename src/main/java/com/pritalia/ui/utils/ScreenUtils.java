package com.pritalia.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;

import com.pritalia.R;
import com.pritalia.ui.activity.common.URActivity;

/**
 * Screen set-up and screen facts.
 */
public class ScreenUtils {

    /**
     * Sets the activity's main layout (container_main: toolbar, drawer and fragment container) and
     * its toolbar as the action bar.
     */
    public static void initLayout(URActivity activity) {
        activity.setContentView(activity.getMainLayoutId());
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_layout);
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
        }
    }

    /**
     * Shows a dialog asking to confirm: OK runs ok, Cancel runs cancel.
     */
    public static void displayConfirm(Activity activity, String title, String message,
                                      DialogInterface.OnClickListener ok,
                                      DialogInterface.OnClickListener cancel) {
        new AlertDialog.Builder(activity).setTitle(title)
                                         .setMessage(message)
                                         .setPositiveButton(android.R.string.ok, ok)
                                         .setNegativeButton(android.R.string.cancel, cancel)
                                         .show();
    }

    /**
     * @return the density bucket of the screen, e.g. "xhdpi (320 dpi)"
     */
    public static String getScreenDensity(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        String bucket;
        if (dpi <= DisplayMetrics.DENSITY_LOW) {
            bucket = "ldpi";
        } else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            bucket = "mdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            bucket = "hdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            bucket = "xhdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            bucket = "xxhdpi";
        } else {
            bucket = "xxxhdpi";
        }
        return bucket + " (" + dpi + " dpi)";
    }
}
