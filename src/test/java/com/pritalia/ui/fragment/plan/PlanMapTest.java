/*
 * Robolectric tests for the mall plan map, together with two helpers that other screen tests
 * import. openFromMenu opens the container, waits for the menu to fill and clicks the entry with
 * the given name, and tap clicks a view as a user does, resetting ButterKnife's debounce flag
 * first. The tests check that centring uses the last indoor location given to NaoServiceProvider
 * and that the floor selector updates both its label and the map.
 */
package com.pritalia.ui.fragment.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.pritalia.BackendTest;
import com.pritalia.R;
import com.pritalia.service.telmeno.NaoServiceProvider;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.activity.ContainerMenuTest;
import com.visioglobe.VisioSample.VgMySurfaceView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlanMapTest extends BackendTest {

    /** Opens the container and taps the menu entry with this name. */
    public static ContainerActivity openFromMenu(String name) throws Exception {
        ContainerActivity activity = ContainerMenuTest.open();
        final ListView menu = (ListView) activity.findViewById(R.id.container_menu);
        // The menu is filled asynchronously, so items are read only once the adapter has some.
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0);
        // Every item whose text equals the name is clicked; if none matches, nothing is clicked
        // and the current fragment stays as it was.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (name.equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(null, i, i);
            }
        }
        // Running the main looper completes the fragment transaction started by the click.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Taps a view as a user does: ButterKnife drops a tap while the one before has not been followed
     * by a main looper turn (its "enabled" flag is static, so a test that ended early can leave it off).
     */
    public static void tap(View view) throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so the reflective set takes null as its receiver.
        enabled.setBoolean(null, true);
        view.performClick();
        // Idling after the click runs the posted task that re-enables taps, and any UI work the
        // click queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void centresOnTheLastIndoorLocation() throws Exception {
        ContainerActivity activity = openFromMenu("Mall plan");
        assertTrue(activity.getCurrentFragment() instanceof PlanFragment);
        VgMySurfaceView map = (VgMySurfaceView) activity.findViewById(R.id.visio_mapview);
        assertEquals("Level -1", map.getFloor());
        PlanFragment.lastLocation = null; // kept for the process: another test may have given one

        tap(activity.findViewById(R.id.btn_position_center));
        // With no known location, centring shows a toast instead of moving the map.
        assertEquals(activity.getString(R.string.plan_position_unknown), ShadowToast.getTextOfLatestToast());

        Location location = new Location("nao");
        location.setLatitude(48.85);
        location.setLongitude(2.35);
        // The location is pushed through the provider's listener, and the map is expected to get
        // that same object as its position.
        NaoServiceProvider.getInstance().onLocationChanged(location);
        tap(activity.findViewById(R.id.btn_position_center));
        assertSame(location, map.getPosition());
    }

    @Test
    public void floorChange() throws Exception {
        ContainerActivity activity = openFromMenu("Mall plan");
        ViewGroup floors = (ViewGroup) activity.findViewById(R.id.map_footer_floors);
        // The floor list starts hidden and only the selector button shows it.
        assertEquals(View.GONE, floors.getVisibility());

        tap(activity.findViewById(R.id.btn_floor_selector));
        assertEquals(View.VISIBLE, floors.getVisibility());
        // Three floors are listed; the third child is the one labelled "Level 1".
        assertEquals(3, floors.getChildCount());
        tap(floors.getChildAt(2));

        // Picking a floor closes the list and updates both the selector label and the map's floor.
        assertEquals(View.GONE, floors.getVisibility());
        assertEquals("Level 1", ((TextView) activity.findViewById(R.id.txt_floor_selector)).getText().toString());
        assertEquals("Level 1", ((VgMySurfaceView) activity.findViewById(R.id.visio_mapview)).getFloor());
    }
}
