/*
 * Shows a dialog on every resume that announces a new centre application and cannot be dismissed
 * except by its buttons. "Download" opens the migration URL in a browser and leaves this activity
 * running. "Quit" finishes the activity. Because the dialog is built in onResume, returning from
 * the browser shows it again.
 */
package com.pritalia.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pritalia.R;

public class MigrationActivity extends Activity {

    /**
     * The activity itself, used by the builder and inside the button listeners for strings.
     */
    private final Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a fresh dialog appears whenever the user comes back, e.g. from
        // the browser.
        showDialog();
    }

    public void showDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getString(R.string.android_new_center_application_title));
        // With setCancelable(false), back presses and outside taps do not close it, so only the
        // two buttons act.
        alertDialogBuilder.setMessage(context.getString(R.string.android_new_center_application_message))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.android_new_center_download), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.centre_migre_url)));
                        // The browser opens on top and this activity is not finished, so it stays
                        // behind the browser.
                        startActivity(browserIntent);
                    }
                })
                .setNegativeButton(context.getString(R.string.android_new_center_quit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
