/*
 * Checks how SmartParkFragment handles a suggested parking place. setUp writes a suggested
 * position, car park name and spot into smartparkPreferences before the fragment opens, so the
 * info message asks whether to keep that place. The tests then tap OK or Cancel and check both the
 * stored keys and the message area.
 */
package com.pritalia.ui.fragment.smartpark;

import static com.pritalia.ui.fragment.plan.PlanMapTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pritalia.BackendTest;
import com.pritalia.R;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.activity.ContainerMenuTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmartParkPlaceTest extends BackendTest {

    private SharedPreferences prefs;
    private ContainerActivity activity;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("smartparkPreferences", Context.MODE_PRIVATE);
        // as SmartParkService leaves them after a positioned push
        prefs.edit().putString("smartparkSuggestedPosition", "N-12").putString("parkingName", "Car park North")
                .putString("parkingSpot1", "12").commit();
        activity = ContainerMenuTest.open();
        activity.changeMainFragment(new SmartParkFragment(), false);
        shadowOf(Looper.getMainLooper()).idle();
        // The question joins the car park name and parkingSpot1 into one sentence.
        assertEquals("Your car seems to be parked at Car park North, place 12. Keep this place?",
                ((TextView) activity.findViewById(R.id.meetme_info_message)).getText().toString());
    }

    @Test
    public void okSavesTheSuggestedPlace() throws Exception {
        // OK copies the suggested position to smartparkSavedPosition, removes the suggestion,
        // hides the OK/Cancel footer and rewords the message as a statement.
        tap(activity.findViewById(R.id.btn_ok));
        assertEquals("N-12", prefs.getString("smartparkSavedPosition", null));
        assertFalse(prefs.contains("smartparkSuggestedPosition"));
        assertEquals(View.GONE, activity.findViewById(R.id.map_footer_place_actions).getVisibility());
        assertEquals("Your car is parked at Car park North, place 12.",
                ((TextView) activity.findViewById(R.id.meetme_info_message)).getText().toString());
    }

    @Test
    public void cancelDropsTheSuggestedPlace() throws Exception {
        // Cancel removes the suggestion and its car park name without saving a position, and hides
        // the message.
        tap(activity.findViewById(R.id.btn_cancel));
        assertFalse(prefs.contains("smartparkSuggestedPosition"));
        assertFalse(prefs.contains("parkingName"));
        assertFalse(prefs.contains("smartparkSavedPosition"));
        assertEquals(View.GONE, activity.findViewById(R.id.meetme_info_message).getVisibility());
    }
}
