/*
 * Drives the pre-home screens through the helpers of PrehomeTestSupport. Each test opens
 * PreHomeActivity with a reason extra, or with none, which shows the tutorial. It then types into
 * fields, clicks buttons and checks which fragment is current, which activity was started and what
 * ContainerActivity's static session holds. Back-end requests answer asynchronously, so tests poll
 * with waitFor or waitStarted before asserting. A progress dialog shows while a request runs and
 * must be gone afterwards.
 */
package com.pritalia.ui.fragment.prehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * Tutorial, email login, forgotten password and sign-up start, from PreHomeActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PrehomeConnectionTest extends PrehomeTestSupport {

    @Test
    public void tutorialLeadsToSignUpLoginOrLater() {
        // With no reason extra the activity opens on the tutorial, which the cast below relies on.
        open(null);
        TutoFragment tuto = (TutoFragment) current();
        ViewPager pager = tuto.getPager();
        assertEquals(3, pager.getAdapter().getCount());
        // The top byte of an ARGB colour is its alpha: 255 means the first page's title is fully
        // opaque and 0 means the second page's title is transparent, so only the first page reads
        // at start.
        assertEquals(255, ((TextView) view(R.id.tuto_title1)).getCurrentTextColor() >>> 24);
        assertEquals(0, ((TextView) view(R.id.tuto_title2)).getCurrentTextColor() >>> 24);

        click(R.id.tuto_btn_register);
        assertTrue(current() instanceof RegisterFragment);
        // Back returns from the register screen to the tutorial, so the next click finds
        // tuto_btn_login on the current fragment.
        activity.onBackPressed();
        click(R.id.tuto_btn_login);
        assertTrue(current() instanceof LoginFragment);
        activity.onBackPressed();
        assertTrue(current() instanceof TutoFragment);

        // Seeds a provider preference, an app preference, a user and a token, so the later button
        // can be shown to clear every one of them.
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("gigya", Context.MODE_PRIVATE).edit().putString("provider", "site").commit();
        app.getSharedPreferences("appPreferences", Context.MODE_PRIVATE).edit().putBoolean("x", true).commit();
        ContainerActivity.setUser(new User());
        ContainerActivity.setToken("Bearer old");
        click(R.id.tuto_btn_later);

        // The later path needs no back-end answer: once click has run the looper, the container
        // intent is already recorded and can be taken without waiting.
        Intent next = started();
        assertEquals(ContainerActivity.class.getName(), next.getComponent().getClassName());
        assertNull(ContainerActivity.getCurrentUser());
        assertFalse(ContainerActivity.isUserConnected());
        assertTrue(app.getSharedPreferences("gigya", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(app.getSharedPreferences("appPreferences", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emailLoginOpensTheContainer() throws Exception {
        open("prehomeLogin");
        type(R.id.form_email_login_input, "marie@example.com");
        type(R.id.form_password_login_input, "secret1");
        click(R.id.form_login_button);

        // waitStarted polls until the login answer has started an activity; the customer id then
        // comes from the user the back end returned for these credentials.
        Intent next = waitStarted();
        assertEquals(ContainerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("C1001", ContainerActivity.getCurrentUser().getCustomerId());
        assertTrue(ContainerActivity.isUserConnected());
        // The progress dialog shown during the request must be dismissed by the time the container
        // is started.
        assertFalse(progressShown());
    }

    @Test
    public void loginChecksTheFormThenTheCredentials() throws Exception {
        open("prehomeLogin");
        View error = view(R.id.form_id_error);
        // An address without a top-level domain is refused locally: the error shows and no dialog
        // appears, so no request was sent.
        type(R.id.form_email_login_input, "marie@example");
        type(R.id.form_password_login_input, "secret1");
        click(R.id.form_login_button);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        type(R.id.form_email_login_input, "marie@example.com");
        // An empty password is refused the same way, before any request.
        type(R.id.form_password_login_input, "");
        click(R.id.form_login_button);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // A well-formed form with a wrong password does reach the server: the progress dialog
        // shows first, then the error once the dialog is dismissed, and no activity starts.
        type(R.id.form_password_login_input, "wrong");
        click(R.id.form_login_button);
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        waitFor(() -> !progressShown());
        assertFalse(progressShown());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertNull(started());
    }

    @Test
    public void forgottenPasswordSendsTheResetForAKnownEmail() throws Exception {
        open("prehomeLogin");
        // On the login screen this id is the forgotten-password link; on ForgottenPasswordFragment
        // the same id is the send button clicked below.
        click(R.id.form_password_forgotten);
        assertTrue(current() instanceof ForgottenPasswordFragment);
        TextView error = (TextView) view(R.id.form_error_forgotten);

        // An email the back end does not know brings back the reset error text.
        type(R.id.form_email_forgotten, "nobody@example.com");
        click(R.id.form_password_forgotten);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.prehome_forgotten_password_error), error.getText().toString());

        type(R.id.form_email_forgotten, "tom@example.com");
        click(R.id.form_password_forgotten);
        // getLatestAlertDialog also returns the ProgressDialog shown while the request runs, so
        // the wait skips it until the confirmation alert appears.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(View.GONE, error.getVisibility());
        // The neutral button of the confirmation returns to the login screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(current() instanceof LoginFragment);
    }

    @Test
    public void aResetAnsweredAfterLeavingIsDropped() throws Exception {
        open("prehomeLogin");
        click(R.id.form_password_forgotten);
        type(R.id.form_email_forgotten, "tom@example.com");
        // performClick without idle, then back at once, so the reset answer arrives after the
        // forgotten-password screen has been left.
        view(R.id.form_password_forgotten).performClick();
        activity.onBackPressed();
        // Two seconds of wall time give the late answer room to arrive and be handled; the
        // condition turns true by itself, so waitFor only acts as a sleep.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);

        assertTrue(current() instanceof LoginFragment);
        // The latest dialog is still the progress dialog: the late answer showed no confirmation
        // and did not move away from the login screen.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    @Test
    public void signUpStartsTheFormForAFreeEmailOnly() throws Exception {
        open("prehomeRegister");
        View button = view(R.id.form_email_button);
        // setText alone updates the button, with no click: it stays unclickable while the email is
        // malformed.
        type(R.id.form_email_register_input, "paul@example");
        assertFalse(button.isClickable());

        type(R.id.form_email_register_input, "marie@example.com");
        assertTrue(button.isClickable());
        // A well-formed email that the back end already knows shows form_error and starts nothing.
        click(R.id.form_email_button);
        View error = view(R.id.form_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertNull(started());

        type(R.id.form_email_register_input, "paul@example.com");
        click(R.id.form_email_button);
        // A free email starts FormActivity with origin "email" and a User carrying that address.
        Intent next = waitStarted();
        assertEquals(FormActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("email", next.getStringExtra("origin"));
        assertEquals("paul@example.com", ((User) next.getSerializableExtra("user")).getEmail());
    }
}
