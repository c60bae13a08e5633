/*
 * Uses PreHomeActivity, which is a URActivity, to exercise the shared back and result handling.
 * The two cases differ only by the intent: a plain launch acts as a root, while prehomeReason set
 * to prehomeLogin does not. Outcomes are read from isFinishing and from the toasts Robolectric
 * records.
 */
package com.pritalia.ui.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pritalia.R;
import com.pritalia.ui.activity.PreHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Back on a root screen: the first press asks to confirm, the second leaves; a screen opened from
 * another one (hasOtherActivity) leaves at once.
 */
@RunWith(RobolectricTestRunner.class)
public class URActivityBackTest {

    @Test
    public void rootScreenLeavesOnTheSecondBack() {
        PreHomeActivity activity = Robolectric.buildActivity(PreHomeActivity.class).setup().get();

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The first back keeps the activity and shows the exit_confirm toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.exit_confirm), ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenOpenedFromAnotherLeavesOnTheFirstBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreHomeActivity.class)
                .putExtra("prehomeReason", "prehomeLogin");
        PreHomeActivity activity = Robolectric.buildActivity(PreHomeActivity.class, intent).setup().get();

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // No toast at all is shown when it leaves at once.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aResultBeforeAnyScreenIsShownIsOnlyGivenToTheLogins() {
        // Only create() runs, so no screen has been shown yet; a result delivered then must
        // neither finish the activity nor throw.
        URActivity activity = Robolectric.buildActivity(PreHomeActivity.class).create().get();
        // Request code 1 with RESULT_CANCELED and no data intent.
        activity.onActivityResult(1, android.app.Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
    }
}
