/*
 * Shared base for the pre-home tests. noSession clears ContainerActivity's static session and the
 * process-wide Gigya session before each test. open builds PreHomeActivity with an optional reason
 * extra and keeps its controller, and the other helpers act on the current fragment's views. View
 * lookups go through current(), which first runs the main looper so that fragment transactions and
 * animations have finished. click also idles after clicking, so its effects are visible to the
 * next assertion.
 */
package com.pritalia.ui.fragment.prehome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gigya.socialize.android.GSAPI;
import com.pritalia.BackendTest;
import com.pritalia.datas.Config;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.activity.PreHomeActivity;
import com.pritalia.ui.fragment.common.URFragment;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Pre-home screens as PreHomeActivity hosts them, against the stand-in back end.
 */
public abstract class PrehomeTestSupport extends BackendTest {

    /**
     * Set by open and replaced on each call; a test must call open before any view helper.
     */
    PreHomeActivity activity;
    ActivityController<PreHomeActivity> controller;

    @Before
    public void noSession() {
        ContainerActivity.setUser(null);
        ContainerActivity.setToken(null);
        // The Gigya SDK is process-wide: point it at this class's server (a test may have set it up before).
        GSAPI.getInstance().initialize(RuntimeEnvironment.getApplication(), Config.getInstance().getGigyaKey(),
                Config.getInstance().getGigyaDomain());
        GSAPI.getInstance().setSession(null);
    }

    /**
     * reason goes into the prehomeReason extra; null leaves the extra out.
     */
    PreHomeActivity open(String reason) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreHomeActivity.class);
        if (reason != null) {
            intent.putExtra("prehomeReason", reason);
        }
        controller = Robolectric.buildActivity(PreHomeActivity.class, intent).setup();
        activity = controller.get();
        // setup() brings the activity up to resumed; idle then lets the first fragment's
        // transaction and animations finish.
        idle();
        return activity;
    }

    /** Runs the main looper, with its clock, past the screens' animations. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    URFragment current() {
        idle();
        return activity.getCurrentFragment();
    }

    /**
     * Searches only the current fragment's view, so an id that lives elsewhere in the activity
     * gives null.
     */
    View view(int id) {
        return current().getView().findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /**
     * True only while a ProgressDialog is the latest dialog and still showing; a progress dialog
     * followed by a newer alert counts as not shown.
     */
    static boolean progressShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    /**
     * Removes and returns the next started intent, or null if none was started.
     */
    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the answer of a request that started an activity. */
    Intent waitStarted() throws InterruptedException {
        // peek leaves the intent queued, so started() can then take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return started();
    }
}
