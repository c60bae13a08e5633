/*
 * Robolectric tests for the Meet My Friends flow, driven through the container menu against the
 * backend stub server that the base test class runs. The setup gives each test a logged-in
 * customer with no contact data and no Gigya session, so any test that calls the server as a Gigya
 * user must first run gigyaLogin. Tests move between the consent screen
 * (MeetMeAcceptationFragment) and the map (MeetMeFragment) and check the screen shown, the toasts
 * and the "appPreferences" flags that record consent.
 */
package com.pritalia.ui.fragment.meetme;

import static com.pritalia.ui.fragment.plan.PlanMapTest.openFromMenu;
import static com.pritalia.ui.fragment.plan.PlanMapTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.graphics.drawable.GradientDrawable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gigya.socialize.android.GSAPI;
import com.pritalia.BackendTest;
import com.pritalia.R;
import com.pritalia.datas.Config;
import com.pritalia.datas.bean.User;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.utils.GigyaManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlanMeetMeTest extends BackendTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private SharedPreferences settings;

    @Before
    public void customerWithoutGigyaSession() {
        // Every test starts from this customer and token; null contact requests and history keep
        // data from other tests out of the contacts count.
        User user = new User();
        user.setCustomerId("C1001");
        ContainerActivity.setUser(user);
        ContainerActivity.setToken("token");
        ContainerActivity.setContactRequests(null);
        ContainerActivity.setContactHistory(null);
        // The Gigya SDK is process-wide: point it at this class's server.
        GSAPI.getInstance().initialize(app, Config.getInstance().getGigyaKey(), Config.getInstance().getGigyaDomain());
        // Clearing the session means the accept and social-network calls fail until a test logs
        // in.
        GSAPI.getInstance().setSession(null);
        // Tests read this file to check the consent flags the fragments write.
        settings = app.getSharedPreferences("appPreferences", 0);
    }

    /**
     * Logs in by email through GigyaManager and blocks until its callback has run, so later server
     * calls carry a session.
     */
    private void gigyaLogin(ContainerActivity activity, String email, String password) throws Exception {
        // A one-element array gives the lambda a flag it can set, since a captured local must be
        // effectively final.
        final boolean[] done = {false};
        GigyaManager.getInstance(activity).loginWithEmail(email, password, (m, r, c) -> done[0] = true);
        waitFor(() -> done[0]);
    }

    private static String text(ContainerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void consentFollowsBluetoothShowsTermsAndAcceptOpensTheMap() throws Exception {
        ContainerActivity activity = openFromMenu("Meet My Friends");
        assertTrue(activity.getCurrentFragment() instanceof MeetMeAcceptationFragment);
        assertEquals(activity.getString(R.string.meetmyfriends_accept_bluetooth_off), text(activity, R.id.meetme_bluetooth_text));
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // The broadcast is only checked after a tap, because tap idles the main looper and that
        // runs the receiver and the view update.
        tap(activity.findViewById(R.id.meetme_cgu));
        assertEquals(activity.getString(R.string.meetmyfriends_accept_bluetooth_on), text(activity, R.id.meetme_bluetooth_text));

        View terms = activity.findViewById(R.id.meetme_cgu_text);
        assertEquals(View.VISIBLE, terms.getVisibility());
        // Closing the terms starts a new animation on the same view, so comparing animation
        // objects shows the close ran.
        Animation opening = terms.getAnimation();
        tap(activity.findViewById(R.id.meetme_close_cgu));
        assertNotSame(opening, terms.getAnimation());

        gigyaLogin(activity, "marie@example.com", "secret1");
        tap(activity.findViewById(R.id.meetme_accept));
        // Accepting waits on the server, so the switch to the map is asynchronous.
        waitFor(() -> activity.getCurrentFragment() instanceof MeetMeFragment);

        assertTrue(activity.getCurrentFragment() instanceof MeetMeFragment);
        // Both flags are written on a successful accept, including the location one.
        assertTrue(settings.getBoolean("mmDisclaimerAccepted", false));
        assertTrue(settings.getBoolean("mmLocalisationAccepted", false));
    }

    @Test
    public void acceptWithAServerErrorStaysAndShowsTheError() throws Exception {
        ContainerActivity activity = openFromMenu("Meet My Friends");
        // This account's accept call gets an error from the stub server.
        gigyaLogin(activity, "tom@example.com", "secret2");

        tap(activity.findViewById(R.id.meetme_accept));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The error toast reuses the profile password-change error string.
        assertEquals(activity.getString(R.string.profile_password_change_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getCurrentFragment() instanceof MeetMeAcceptationFragment);
        // A failed accept leaves the disclaimer flag unset.
        assertFalse(settings.getBoolean("mmDisclaimerAccepted", false));
    }

    @Test
    public void anErrorArrivingAfterTheConsentWasLeftIsDropped() throws Exception {
        ContainerActivity activity = openFromMenu("Meet My Friends");
        // No Gigya login here, so the accept request is expected to fail, but its answer arrives
        // only after deny has already opened the map.
        tap(activity.findViewById(R.id.meetme_accept));
        tap(activity.findViewById(R.id.meetme_deny));
        // Waits two seconds of wall-clock time so the late answer has time to come back.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);

        assertTrue(activity.getCurrentFragment() instanceof MeetMeFragment);
        // No toast at all shows that the late error was dropped rather than shown on the map.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void denyOpensTheMapWhereBeingVisibleAsksForConsent() throws Exception {
        ContainerActivity activity = openFromMenu("Meet My Friends");
        tap(activity.findViewById(R.id.meetme_deny));
        assertTrue(activity.getCurrentFragment() instanceof MeetMeFragment);

        // On a map reached by denying, the visibility button sends the user back to the consent
        // screen instead of making them visible.
        tap(activity.findViewById(R.id.btn_visible));
        assertTrue(activity.getCurrentFragment() instanceof MeetMeAcceptationFragment);
    }

    @Test
    public void mapWithContactsVisibilityOtherUsersAndOnboarding() throws Exception {
        // With the disclaimer already accepted, the menu opens the map directly.
        settings.edit().putBoolean("mmDisclaimerAccepted", true).apply();
        ContainerActivity.setContactRequests(Collections.singletonList("Tom"));
        ContainerActivity.setContactHistory(Arrays.asList("Anna", "Paul"));
        ContainerActivity activity = openFromMenu("Meet My Friends");
        assertTrue(activity.getCurrentFragment() instanceof MeetMeFragment);

        // The count is requests plus history: one request and two history entries give 3.
        assertEquals(activity.getString(R.string.meetmyfriends_contacts, 3), text(activity, R.id.btn_contact_text));
        tap(activity.findViewById(R.id.btn_contact));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contacts).getVisibility());
        // The pending request is the first row of the contacts list.
        assertEquals("Tom", ((ListView) activity.findViewById(R.id.meetme_contacts)).getAdapter().getItem(0));
        tap(activity.findViewById(R.id.close_contacts_page));
        assertEquals(View.GONE, activity.findViewById(R.id.contacts).getVisibility());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.meetme_activation_layer).getVisibility());
        ImageView visible = (ImageView) activity.findViewById(R.id.btn_visible);
        // The colour of the button's current drawable state is read before the tap so the change
        // can be compared.
        int hiddenColour = ((GradientDrawable) visible.getDrawable().getCurrent()).getColor().getDefaultColor();
        tap(visible);
        // Becoming visible hides the activation layer and stores the location consent flag.
        assertEquals(View.GONE, activity.findViewById(R.id.meetme_activation_layer).getVisibility());
        assertNotEquals(hiddenColour, ((GradientDrawable) visible.getDrawable().getCurrent()).getColor().getDefaultColor());
        assertTrue(settings.getBoolean("mmLocalisationAccepted", false));
        assertEquals(activity.getString(R.string.meetmyfriends_you_are_visible), text(activity, R.id.meetme_info_message));

        CompoundButton others = (CompoundButton) activity.findViewById(R.id.toggle_other_users);
        // Flipping whichever state the toggle starts in keeps the test independent of its default;
        // the expected label is picked from the new state.
        others.setChecked(!others.isChecked());
        assertEquals(activity.getString(others.isChecked() ? R.string.meetmyfriends_other_users_shown
                : R.string.meetmyfriends_other_users_hidden), text(activity, R.id.toggle_other_users_text));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.incitation).getVisibility());
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.incitation_pager)).setCurrentItem(1);
        assertEquals(activity.getString(R.string.meetmyfriends_incitation_2), text(activity, R.id.incitation_text));
        tap(activity.findViewById(R.id.incitation_close));
        assertEquals(View.GONE, activity.findViewById(R.id.incitation).getVisibility());
    }

    @Test
    public void socialNetworkButtonConnectsTheProvider() throws Exception {
        settings.edit().putBoolean("mmDisclaimerAccepted", true).apply();
        ContainerActivity activity = openFromMenu("Meet My Friends");
        gigyaLogin(activity, "marie@example.com", "secret1");
        ImageView state = (ImageView) activity.findViewById(R.id.facebook_off);
        // Before the social connection the indicator shows the "off" drawable, checked by the
        // resource it was created from.
        assertEquals(R.drawable.social_connect_off, shadowOf(state.getDrawable()).getCreatedFromResId());

        // performClick is used here instead of tap, so the spinner can be seen while the
        // connection is still running.
        activity.findViewById(R.id.facebook).performClick();
        View progress = activity.findViewById(R.id.progressbar_facebook);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The spinner is hidden once the provider connection finishes; the indicator is checked
        // only after that.
        waitFor(() -> progress.getVisibility() == View.GONE);

        assertEquals(R.drawable.social_connect_on, shadowOf(state.getDrawable()).getCreatedFromResId());
    }
}
