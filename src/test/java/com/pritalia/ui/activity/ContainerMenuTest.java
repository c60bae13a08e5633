/*
 * Opens ContainerActivity under Robolectric against the test backend and checks its menu and first
 * screen. It also checks how a notification extra and a SmartArt deep link choose the screen, and
 * that opening binds the indoor-location services whose emulated fixes reach a registered
 * listener. Static helpers open the activity, wait for a list's items, find a screen's loader and
 * tap a drawer entry by name; they are public and static so other tests can use them. Each test
 * starts with no user and no token, so the app behaves as for a visitor.
 */
package com.pritalia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pritalia.BackendTest;
import com.pritalia.R;
import com.pritalia.service.telmeno.NaoServiceProvider;
import com.pritalia.service.telmeno.NaoServiceProviderTest;
import com.pritalia.ui.fragment.actus.NewsFragment;
import com.pritalia.ui.fragment.fidelite.FidMainFragment;
import com.pritalia.ui.fragment.services.ServicesFragment;
import com.pritalia.ui.fragment.smartpark.SmartParkFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main container as the splash opens it: its menu from the server, its first screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerMenuTest extends BackendTest {

    @Before
    public void noUser() {
        // User and token are static on ContainerActivity, so they are cleared before each test to
        // keep earlier tests from signing in this one.
        ContainerActivity.setUser(null);
        ContainerActivity.setToken(null);
    }

    /** Opens the container (it binds the app's MyNaoService for the indoor-location services). */
    public static ContainerActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    public static ContainerActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class));
    }

    /** The items of a list view once its adapter is set and holds at least min items. */
    public static List<Object> items(final ListView list, final int min) throws InterruptedException {
        // Waits for the adapter to hold at least min items, then copies them in adapter order.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= min);
        List<Object> items = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /** The screen's own loader (a child screen has its own). */
    public static View loader(Fragment screen) {
        // Child 1 of the screen's root view is taken as its loader.
        return ((ViewGroup) screen.getView()).getChildAt(1);
    }

    /** Taps the drawer entry with this name. */
    public static void openMenu(ContainerActivity activity, String name) throws InterruptedException {
        ListView menu = (ListView) activity.findViewById(R.id.container_menu);
        // The entry's position comes from the menu items, which are compared with name by equals.
        int position = items(menu, 1).indexOf(name);
        menu.performItemClick(null, position, position);
        // Idles the main looper so the click's screen change has happened when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsTheIndoorLocationServicesWhoseEmulatorFixesReachTheApp() throws Exception {
        final NaoServiceProviderTest.Recorder recorder = new NaoServiceProviderTest.Recorder();
        NaoServiceProvider.getInstance().registerServiceListener(recorder);
        open();

        // Fixes arrive only after the container has bound the service, so the test waits for the
        // first one.
        waitFor(() -> !recorder.fixes.isEmpty());
        assertEquals(48.85660, recorder.fixes.get(0).getLatitude(), 1e-9);
    }

    @Test
    public void aMenuEntryWithoutItsOwnTitleShowsTheEntryName() throws Exception {
        ContainerActivity activity = open();
        openMenu(activity, "Loyalty");

        assertTrue(activity.getCurrentFragment() instanceof FidMainFragment);
        // "Loyalty" has no title of its own, so the action bar shows the entry name.
        assertEquals("Loyalty", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void meetMyFriendsSendsAVisitorToSignIn() throws Exception {
        ContainerActivity activity = open();
        openMenu(activity, "Meet My Friends");

        assertEquals(PreHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A visitor is sent to PreHomeActivity, and the news screen stays in place.
        assertTrue(activity.getCurrentFragment() instanceof NewsFragment);
    }

    @Test
    public void smartParkNotificationOpensTheParkedCarScreen() {
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .putExtra("openFromNotification", true);

        assertTrue(open(notification).getCurrentFragment() instanceof SmartParkFragment);
    }

    @Test
    public void smartArtLinkOpensThePieceAndANextPieceGoesOnTop() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pritalia://detail?target=smartArt&smartartId=a2"));
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ContainerActivity> controller =
                Robolectric.buildActivity(ContainerActivity.class, link.setClass(app, ContainerActivity.class)).setup();
        final ContainerActivity activity = controller.get();
        // The detail screen loads asynchronously, so the test waits for its title.
        waitFor(() -> title(activity).equals("Glass Tree"));
        assertEquals("Glass Tree", title(activity));

        // A second link delivered to the running activity goes through onNewIntent instead of a
        // new activity.
        controller.newIntent(new Intent(link).setData(Uri.parse("pritalia://detail?target=smartArt&smartartId=a1")));
        waitFor(() -> title(activity).equals("Blue Horse"));

        assertEquals("Blue Horse", title(activity));
        // The second piece is pushed once onto the back stack, above the first.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    private static String title(ContainerActivity activity) {
        TextView title = (TextView) activity.findViewById(R.id.smartart_details_title);
        // Returns "" while the detail view is absent, so the waits above can compare without a
        // null check.
        return title == null ? "" : title.getText().toString();
    }

    @Test
    public void opensTheNewsThenTheMenuEntriesTheAppHas() throws Exception {
        ContainerActivity activity = open();

        assertTrue(activity.getCurrentFragment() instanceof NewsFragment);
        View news = activity.getCurrentFragment().getView();
        // The news list is expected to hold at least four items, "Spring sales" first.
        assertEquals("Spring sales", items((ListView) news.findViewById(R.id.name_list), 4).get(0));
        // Once the news has loaded, the screen's loader is hidden.
        assertEquals(View.GONE, loader(activity.getCurrentFragment()).getVisibility());
        // The menu shows the server's entries in order, six in all.
        assertEquals(Arrays.asList("News", "Loyalty", "Offers", "Services", "Mall plan", "Meet My Friends"),
                items((ListView) activity.findViewById(R.id.container_menu), 6));

        openMenu(activity, "Services");

        assertTrue(activity.getCurrentFragment() instanceof ServicesFragment);
        ListView services = (ListView) activity.getCurrentFragment().getView().findViewById(R.id.name_list);
        assertEquals(Arrays.asList("Free wifi", "Gift wrapping", "Personal shopper"), items(services, 3));
    }
}
