/*
 * Robolectric tests for the offers list and detail screens, reached from the container menu
 * against the backend stub server. The setup starts each test with no user, no bookmarks and no
 * recorded analytics hits. Helpers open the list and wait for its loader to hide, lay out the
 * RecyclerView to read the offer names shown, switch to the favorites tab, open a detail by name,
 * and collect analytics labels by event action. Bookmarks live in the "offersPreferences" file
 * under "myOffers", and the tests check that both tabs and the detail follow them.
 */
package com.pritalia.ui.fragment.offers;

import static com.pritalia.ui.activity.ContainerMenuTest.loader;
import static com.pritalia.ui.activity.ContainerMenuTest.open;
import static com.pritalia.ui.activity.ContainerMenuTest.openMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.pritalia.BackendTest;
import com.pritalia.R;
import com.pritalia.URApplication;
import com.pritalia.datas.bean.User;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.activity.ContainerMenuTest;
import com.pritalia.ui.activity.PreHomeActivity;
import com.pritalia.ui.fragment.fidelite.FidCardFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.Server;

/**
 * Offers list and detail, reached from the container's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerOffersTest extends BackendTest {

    private SharedPreferences offersPrefs;
    private ContainerActivity activity;

    @Before
    public void noUserNoBookmark() {
        ContainerActivity.setUser(null);
        ContainerActivity.setToken(null);
        offersPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("offersPreferences", Context.MODE_PRIVATE);
        // commit writes synchronously, so no bookmark from an earlier test is seen when the list
        // loads.
        offersPrefs.edit().clear().commit();
        // Clearing the first tracker's hits lets gaLabels see only the events of this test.
        URApplication.get(RuntimeEnvironment.getApplication()).getGATrackers().get(0).getHits().clear();
    }

    private OffersListFragment openOffers() throws InterruptedException {
        activity = open();
        openMenu(activity, "Offers");
        final OffersListFragment list = (OffersListFragment) activity.getCurrentFragment();
        // A hidden loader marks the end of the list's load.
        waitFor(() -> loader(list).getVisibility() == View.GONE);
        return list;
    }

    /** The offer names the list shows, once laid out. */
    private static List<String> rows(OffersListFragment list) {
        // A RecyclerView only creates child views during a layout pass, so the helper measures and
        // lays it out itself; at 1600 px tall every offer in these tests fits, and getChildCount
        // then equals the number of rows shown.
        RecyclerView recycler = list.recyclerView;
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 1600);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            names.add(((TextView) recycler.getChildAt(i).findViewById(R.id.offer_item_name)).getText().toString());
        }
        return names;
    }

    private static void selectFavorites(OffersListFragment list) throws InterruptedException {
        // Tab index 1 is the favorites tab; selecting it starts a new load, hence the wait.
        list.tabLayout.getTabAt(1).select();
        waitFor(() -> loader(list).getVisibility() == View.GONE);
    }

    private OffersDetailFragment openDetail(OffersListFragment list, String name) throws InterruptedException {
        // Rows are matched by their shown name, so the offer must be on screen after the layout in
        // rows.
        list.recyclerView.getChildAt(rows(list).indexOf(name)).performClick();
        // Running the main looper completes the fragment transaction before the current fragment
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        final OffersDetailFragment detail = (OffersDetailFragment) activity.getCurrentFragment();
        waitFor(() -> loader(detail).getVisibility() == View.GONE);
        return detail;
    }

    /**
     * Returns the "&el" (event label) of every recorded hit whose "&ea" (event action) matches, in
     * recorded order; no match gives an empty list.
     */
    private static List<String> gaLabels(String action) {
        List<String> labels = new ArrayList<>();
        Tracker tracker = URApplication.get(RuntimeEnvironment.getApplication()).getGATrackers().get(0);
        for (Map<String, String> hit : tracker.getHits()) {
            if (action.equals(hit.get("&ea"))) {
                labels.add(hit.get("&el"));
            }
        }
        return labels;
    }

    @Test
    public void allTabShowsOffersForEveryoneAndMembersLessTheBookmarkedOnes() throws Exception {
        // "myOffers" holds bookmarked ids, each preceded by ';'; here only o1 is bookmarked.
        offersPrefs.edit().putString("myOffers", ";o1").commit();
        OffersListFragment list = openOffers();

        // A visitor's all tab leaves out the bookmarked offer, which appears only under favorites.
        assertEquals(Arrays.asList("Free coffee"), rows(list));

        selectFavorites(list);
        assertEquals(Arrays.asList("-20% on shoes"), rows(list));
        // The favorites-tab event label is the number of favorites: "1" here, "0" for an empty
        // tab.
        assertEquals(Arrays.asList("1"), gaLabels("SeeFavoritesTab"));

        // an offer without eligibility is for all
        OffersDetailFragment detail = openDetail(list, "-20% on shoes");
        assertEquals(View.GONE, detail.eligibility.getVisibility());
        assertEquals(View.GONE, detail.button.getVisibility());
    }

    @Test
    public void aTabSwitchDropsTheEarlierTabsPendingAnswer() throws Exception {
        OffersListFragment list = openOffers();
        // A second load of the all tab is started by hand and left pending.
        list.loadAllOffers();
        // its answer waits on the main looper while the (empty) favorites tab is chosen
        Thread.sleep(1000);
        selectFavorites(list);

        // The favorites tab stays empty even though the all tab's answer arrives after the switch,
        // so that answer is dropped.
        assertEquals(View.VISIBLE, list.emptyViewFavorites.getVisibility());
        assertEquals(Arrays.asList(), rows(list));
    }

    @Test
    public void vipCustomerAlsoSeesTheVipOffers() throws Exception {
        // Gson builds a customer whose VIP flag is set; the VIP offer then appears alongside the
        // others.
        ContainerActivity.setUser(new Gson().fromJson("{\"customerId\":\"C1001\",\"VIP\":true}", User.class));
        ContainerActivity.setToken("token");

        assertEquals(Arrays.asList("-20% on shoes", "Free coffee", "VIP lounge"), rows(openOffers()));
    }

    @Test
    public void emptyFavoritesTabShowsItsEmptyView() throws Exception {
        OffersListFragment list = openOffers();
        selectFavorites(list);

        assertEquals(View.VISIBLE, list.emptyViewFavorites.getVisibility());
        assertEquals(View.GONE, list.swipeRefreshLayout.getVisibility());
        assertEquals(Arrays.asList("0"), gaLabels("SeeFavoritesTab"));
    }

    @Test
    public void detailShowsTheOfferAndItsBookmarkBringsBackToFavorites() throws Exception {
        OffersDetailFragment detail = openDetail(openOffers(), "Free coffee");

        assertEquals("Bean Bar", detail.storeName.getText().toString());
        assertEquals("Valid from 01/01/2026 to 31/12/2027", detail.validity.getText().toString());
        // trim drops whitespace around the teaser text.
        assertEquals("Coffee", detail.teaser.getText().toString().trim());
        assertEquals("Loyalty members", detail.eligibility.getText().toString());
        assertEquals(View.GONE, detail.commercial.getVisibility());
        assertEquals("Sign up to get this offer", detail.button.getText().toString());

        // an offer with no commercial operation
        detail.bookmark.performClick();
        // Bookmarking adds ";o2" to the stored ids, which were empty after the setup.
        assertEquals(";o2", offersPrefs.getString("myOffers", ""));
        assertEquals(R.drawable.ico_bookmark_full, shadowOf(detail.bookmark.getDrawable()).getCreatedFromResId());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        final OffersListFragment list = (OffersListFragment) activity.getCurrentFragment();
        waitFor(() -> loader(list).getVisibility() == View.GONE);

        // Coming back from a bookmarked detail selects the favorites tab, which now lists the
        // offer just bookmarked.
        assertEquals(1, list.tabLayout.getSelectedTabPosition());
        assertEquals(Arrays.asList("Free coffee"), rows(list));
        assertEquals(Arrays.asList("1"), gaLabels("SeeFavoritesTab"));
    }

    @Test
    public void loyaltyButtonSendsVisitorsToSignUpAndCustomersToTheirCard() throws Exception {
        OffersDetailFragment detail = openDetail(openOffers(), "Free coffee");

        // With no user the loyalty button starts the sign-up activity.
        detail.button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PreHomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A customer with a bar code sees the same button open the loyalty card screen.
        ContainerActivity.setUser(new Gson().fromJson("{\"customerId\":\"C1001\",\"barCode\":\"2600000010016\"}", User.class));
        ContainerActivity.setToken("token");
        detail.button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof FidCardFragment);
    }

    @Test
    public void networkErrorRemovesTheLoader() throws Exception {
        activity = open();
        ContainerMenuTest.items((ListView) activity.findViewById(R.id.container_menu), 6);
        // The port is kept so the stub server can be restarted where the other tests expect it.
        int port = server.getPort();
        // With the server stopped the offers request fails, and the list must still hide its
        // loader and show its empty view.
        server.stop();
        try {
            openMenu(activity, "Offers");
            final OffersListFragment list = (OffersListFragment) activity.getCurrentFragment();
            waitFor(() -> loader(list).getVisibility() == View.GONE);

            assertEquals(View.GONE, loader(list).getVisibility());
            assertEquals(View.VISIBLE, list.emptyViewAll.getVisibility());
        } finally {
            // Restarting in finally keeps the shared server field usable whether or not the
            // assertions pass.
            server = Server.start(port);
        }
    }
}
