/*
 * Checks the prompt MigrationActivity shows on start. Each test builds the activity, takes the
 * single dialog it shows and presses one of its buttons. The positive button must start a VIEW
 * intent whose data is the centre_migre_url string. The negative button must finish the activity.
 */
package com.pritalia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.pritalia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The migration prompt: one dialog; Download opens the new app's page; Quit leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationActivityTest {

    private MigrationActivity start() {
        // setup() runs create, start and resume, so the dialog is already showing when the
        // activity is returned.
        return Robolectric.buildActivity(MigrationActivity.class).setup().get();
    }

    @Test
    public void showsOneDialog() {
        start();
        // Exactly one dialog counts, so a screen that stacks a second dialog on start fails here.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void downloadOpensTheNewAppPage() {
        MigrationActivity activity = start();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted, before the started intent or the
        // finishing state is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(activity.getString(R.string.centre_migre_url), browser.getDataString());
    }

    @Test
    public void quitFinishes() {
        MigrationActivity activity = start();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
    }
}
