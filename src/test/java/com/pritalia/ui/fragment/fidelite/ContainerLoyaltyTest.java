/*
 * Opens the container through ContainerMenuTest's helpers and the Loyalty entry of its menu. It
 * then checks the card home, its two tabs, the card screen and the change-card action. The user
 * comes from a Gigya login followed by a real launch, from ContainerActivity.setUser with a token,
 * or from card details written into the preferences named by LEGACY. openLoyalty, tab and text are
 * package-level so that ContainerLoyaltyNewsDownTest can use them too.
 */
package com.pritalia.ui.fragment.fidelite;

import static com.pritalia.ui.activity.ContainerMenuTest.items;
import static com.pritalia.ui.activity.ContainerMenuTest.loader;
import static com.pritalia.ui.activity.ContainerMenuTest.open;
import static com.pritalia.ui.activity.ContainerMenuTest.openMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gigya.socialize.GSResponse;
import com.google.gson.Gson;
import com.pritalia.BackendTest;
import com.pritalia.R;
import com.pritalia.datas.bean.User;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.activity.PreHomeActivity;
import com.pritalia.ui.activity.splash.SplashActivityTest;
import com.pritalia.ui.fragment.actus.NewsFragment;
import com.pritalia.ui.fragment.offers.OffersListFragment;
import com.pritalia.ui.fragment.services.ServicesFragment;
import com.pritalia.ui.utils.GigyaManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Loyalty home, card and change of card, reached from the container's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerLoyaltyTest extends BackendTest {

    /**
     * Name of the preferences file read for a saved card, and also the prefix of its keys.
     */
    private static final String LEGACY = "com.pritalia.fidelite.SHARED_PREF";

    @Before
    public void noUser() {
        ContainerActivity.setUser(null);
        ContainerActivity.setToken(null);
    }

    /** Opens the loyalty home and waits for its tabs' first screen. */
    static FidMainFragment openLoyalty(ContainerActivity activity) throws InterruptedException {
        openMenu(activity, "Loyalty");
        final FidMainFragment home = (FidMainFragment) activity.getCurrentFragment();
        // The home is current once the menu item is opened, but its first tab arrives later
        // through a child transaction, hence the wait.
        waitFor(() -> tab(home) != null);
        return home;
    }

    static Fragment tab(FidMainFragment home) {
        // The tab shown is whatever child fragment sits in carte_fidelite_container, or null
        // before the first tab is added.
        return home.getChildFragmentManager().findFragmentById(R.id.carte_fidelite_container);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void connectedCustomerSeesHisCardAndBothTabs() throws Exception {
        final GSResponse[] login = new GSResponse[1];
        GigyaManager.getInstance(Robolectric.buildActivity(android.app.Activity.class).setup().get())
                    .loginWithEmail("marie@example.com", "secret1", (method, response, context) -> login[0] = response);
        waitFor(() -> login[0] != null);
        FidMainFragment home = openLoyalty(open(SplashActivityTest.start()));
        View view = home.getView();

        assertEquals(View.GONE, loader(home).getVisibility());
        // Her name and card number are shown, and the news tab is the one selected first.
        assertEquals("Marie Dupont", text(view, R.id.fid_nom));
        assertEquals("2600000010016", text(view, R.id.fid_num));
        assertTrue(tab(home) instanceof NewsFragment);
        assertTrue(view.findViewById(R.id.carte_fidelite_actus).isSelected());

        // Switching to services shows the back end's two services, read from the list's first two
        // items.
        view.findViewById(R.id.carte_fidelite_services).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(tab(home) instanceof ServicesFragment);
        assertEquals(Arrays.asList("Gift wrapping", "Personal shopper"),
                items((ListView) tab(home).getView().findViewById(R.id.name_list), 2));
    }

    @Test
    public void tabsTappedBeforeTheListsAndAnswersAfterLeavingAreDropped() throws Exception {
        ContainerActivity activity = open();
        ListView menu = (ListView) activity.findViewById(R.id.container_menu);
        // The first six menu entries are read to find the positions of Loyalty and Offers.
        List<Object> names = items(menu, 6);
        int loyalty = names.indexOf("Loyalty"), offers = names.indexOf("Offers");
        // The click plus executePendingTransactions shows the loyalty home without idling the
        // looper, so its lists have not answered yet.
        menu.performItemClick(null, loyalty, loyalty);
        activity.getSupportFragmentManager().executePendingTransactions();
        FidMainFragment home = (FidMainFragment) activity.getCurrentFragment();
        home.getView().findViewById(R.id.carte_fidelite_actus).performClick();
        home.getView().findViewById(R.id.carte_fidelite_services).performClick();
        // Tab taps made before the lists arrive add no tab.
        assertNull(tab(home));

        View homeLoader = loader(home);
        menu.performItemClick(null, offers, offers);
        activity.getSupportFragmentManager().executePendingTransactions();
        // Waits two seconds of real time so that any answers meant for the home that was left have
        // come back.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(activity.getCurrentFragment() instanceof OffersListFragment);
        // the screen that was left got no answer
        assertEquals(View.VISIBLE, homeLoader.getVisibility());
    }

    @Test
    public void customerWithoutCardNumberGetsOneMadeAndShownOnTheCard() throws Exception {
        // A user with an id and a name but no bar code, plus a token.
        ContainerActivity.setUser(new Gson().fromJson("{\"id\":1002,\"fullName\":\"Paul Martin\"}", User.class));
        ContainerActivity.setToken("token");
        ContainerActivity activity = open();
        FidMainFragment home = openLoyalty(activity);

        // The home gets a card number from the back end and also stores it on the current user.
        assertEquals("2600000010023", text(home.getView(), R.id.fid_num));
        assertEquals("2600000010023", ContainerActivity.getCurrentUser().getBarCode());

        home.getView().findViewById(R.id.bloc_connecte).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getCurrentFragment() instanceof FidCardFragment);
        TextView number = (TextView) activity.getCurrentFragment().getView().findViewById(R.id.cardVersoNumber);
        // The card screen shows the number as this exact string, set with a typeface.
        assertEquals("2GAKKAK*abaacd+", number.getText().toString());
        assertNotNull(number.getTypeface());
    }

    @Test
    public void changeCardLogsTheCustomerOutToThePreHome() throws Exception {
        // A customer with a bar code; the card screen is shown directly with changeMainFragment.
        ContainerActivity.setUser(new Gson().fromJson("{\"customerId\":\"C1001\",\"barCode\":\"2600000010016\"}", User.class));
        ContainerActivity.setToken("token");
        ContainerActivity activity = open();
        activity.changeMainFragment(new FidCardFragment(), false);
        shadowOf(Looper.getMainLooper()).idle();

        // Change card asks first. Its positive button opens the pre-home, finishes the container
        // and clears the user.
        shadowOf(activity).clickMenuItem(R.id.fid_change_card);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PreHomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(ContainerActivity.getCurrentUser());
    }

    @Test
    public void savedCardWithoutAccountIsShownThenRemovedOnChange() throws Exception {
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences(LEGACY, Context.MODE_PRIVATE);
        // Saved card details under LEGACY-prefixed keys, with no account, give the name shown on
        // the home.
        saved.edit().putString(LEGACY + "_CARD_NUMBER", "2600000010016")
             .putString(LEGACY + "_FIRST_NAME", "Jean").putString(LEGACY + "_LAST_NAME", "Durand").commit();
        ContainerActivity activity = open();
        FidMainFragment home = openLoyalty(activity);
        assertEquals("Jean Durand", text(home.getView(), R.id.fid_nom));

        home.getView().findViewById(R.id.bloc_connecte).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2GAKKAK*abaabg+", text(activity.getCurrentFragment().getView(), R.id.cardVersoNumber));

        // Here change card removes the saved number and goes back to the news tab instead of
        // leaving for the pre-home.
        shadowOf(activity).clickMenuItem(R.id.fid_change_card);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(saved.contains(LEGACY + "_CARD_NUMBER"));
        assertTrue(activity.getCurrentFragment() instanceof NewsFragment);
    }
}
