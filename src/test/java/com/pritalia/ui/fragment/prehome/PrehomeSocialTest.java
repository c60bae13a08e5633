/*
 * Covers social sign-in and card-holder recognition on the pre-home screens, reusing the open,
 * click and wait helpers of PrehomeTestSupport. The social buttons trigger asynchronous Gigya
 * calls. Their answers either start FormActivity, start ContainerActivity or show an alert. The
 * card-holder tests seed a card number and a name through cardHolder before opening the activity,
 * so the banner shows on the first screen. They then follow the lookup that the banner button
 * starts.
 */
package com.pritalia.ui.fragment.prehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.pritalia.R;
import com.pritalia.datas.bean.User;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.activity.FormActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Social login (Gigya providers of the stand-in server) and the returning card holder's banner.
 */
@RunWith(RobolectricTestRunner.class)
public class PrehomeSocialTest extends PrehomeTestSupport {

    /**
     * Preference file name, also used as the prefix of each key that cardHolder writes.
     */
    private static final String PREFS = "com.pritalia.fidelite.SHARED_PREF";

    @Test
    public void socialLoginSignsUpANewCustomerOrLogsAKnownOneIn() throws Exception {
        open("prehomeRegister");
        // On the register screen an identity the back end does not know leads to FormActivity,
        // with the provider as origin and the email received from the provider.
        click(R.id.form_facebook_button);
        Intent form = waitStarted();
        assertEquals(FormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("facebook", form.getStringExtra("origin"));
        assertEquals("tom@example.com", ((User) form.getSerializableExtra("user")).getEmail());

        // open replaces controller and activity, so started() below reads only the new activity's
        // intents.
        open("prehomeLogin");
        click(R.id.form_google_button);
        Intent container = waitStarted();
        assertEquals(ContainerActivity.class.getName(), container.getComponent().getClassName());
        assertEquals("C1001", ContainerActivity.getCurrentUser().getCustomerId());
        assertFalse(progressShown());
    }

    @Test
    public void socialIdentityWithAnExistingEmailIsRefused() throws Exception {
        open("prehomeLogin");
        click(R.id.form_twitter_button);
        // the progress dialog shows first
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // The alert carries the already-exists text, the progress dialog is gone and no activity
        // is started.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.customer_creation_email_already_exists),
                shadowOf(dialog).getMessage().toString());
        assertFalse(progressShown());
        assertNull(started());
    }

    /**
     * Writes the card number, first name and last name under PREFS-prefixed keys with commit, so
     * they are stored before the activity opens. Returns the file so a test can inspect it
     * afterwards.
     */
    private static SharedPreferences cardHolder(String number) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(PREFS + "_CARD_NUMBER", number).putString(PREFS + "_FIRST_NAME", "Paul")
             .putString(PREFS + "_LAST_NAME", "Martin").commit();
        return prefs;
    }

    @Test
    public void returningCardHolderGoesOnWithTheCard() throws Exception {
        cardHolder("2600000020015");
        open("prehomeRegister");
        View banner = view(R.id.recognition);
        // The banner joins first and last name with a single space.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Paul Martin", ((TextView) view(R.id.recognition_user_name)).getText().toString());

        click(R.id.recognition_button);
        // The lookup is asynchronous; a known card moves to CodeBarValidationFragment with the
        // number in its codeBar argument.
        waitFor(() -> current() instanceof CodeBarValidationFragment);
        assertEquals("2600000020015", current().getArguments().getString("codeBar"));
    }

    @Test
    public void unknownCardIsForgottenAndTheBannerCloses() throws Exception {
        SharedPreferences prefs = cardHolder("1234567890128");
        open("prehomeLogin");
        click(R.id.recognition_button);
        // An unknown card shows a toast, empties the whole preference file and stays on the login
        // screen.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.prehome_recognition_error), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getAll().isEmpty());
        assertTrue(current() instanceof LoginFragment);

        // The close button hides the banner without any lookup.
        click(R.id.recognition_close);
        assertEquals(View.GONE, view(R.id.recognition).getVisibility());
    }

    @Test
    public void aCardLookupFailingAfterTheScreenIsGoneIsDropped() throws Exception {
        cardHolder("2600000020015");
        open("prehomeLogin");
        // Points the server property at an address where the lookup fails, and restores it in
        // finally so later tests in this JVM reach the test server again.
        System.setProperty("pritalia.server", "http://127.0.0.1:9/");
        try {
            view(R.id.recognition_button).performClick();
            // The activity is destroyed right after the click, so the failure answer arrives with
            // no screen to show it, and no toast may follow.
            controller.pause().stop().destroy();
            long end = System.currentTimeMillis() + 2000;
            waitFor(() -> System.currentTimeMillis() > end);
        } finally {
            System.setProperty("pritalia.server", server.getUrl());
        }
        assertNull(ShadowToast.getLatestToast());
    }
}
