/*
 * Checks the smart-art detail screen inside ContainerActivity. setUp opens the container and
 * installs SmartArtDetailsFragment for piece id a1. It then waits until the footer is visible,
 * which marks that the piece's data has arrived. The tests tap buttons with PlanMapTest.tap and
 * check the title, the description list, audio playback under Robolectric's ShadowMediaPlayer, the
 * share chooser and the switch to the plan.
 */
package com.pritalia.ui.fragment.smartart;

import static com.pritalia.ui.fragment.plan.PlanMapTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pritalia.BackendTest;
import com.pritalia.R;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.activity.ContainerMenuTest;
import com.pritalia.ui.fragment.plan.PlanFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmartArtDetailsTest extends BackendTest {

    private ContainerActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = ContainerMenuTest.open();
        SmartArtDetailsFragment detail = new SmartArtDetailsFragment();
        Bundle args = new Bundle();
        // The fragment reads the piece id from its arguments under SMARTART_ID_KEY.
        args.putString(SmartArtDetailsFragment.SMARTART_ID_KEY, "a1");
        detail.setArguments(args);
        activity.changeMainFragment(detail, false);
        // Runs the fragment transaction first; the footer only turns visible after the
        // asynchronous load, hence the polling that follows.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> activity.findViewById(R.id.smartart_details_footer).getVisibility() == View.VISIBLE);
    }

    @Test
    public void showsThePieceAndPlaysItsAudioGuide() throws Exception {
        assertEquals("Blue Horse", ((TextView) activity.findViewById(R.id.smartart_details_title)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.parallax_list);
        // Item 1 of the list holds the author line; item 0 is not checked here.
        assertEquals("By Jeanne Morel, born in Lyon", list.getAdapter().getItem(1));

        // ShadowMediaPlayer plays only a data source registered with it. This one lasts 60000 ms
        // and prepares with no delay, and it must be added before play is tapped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getUrl() + "media/a1.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        tap(activity.findViewById(R.id.smartart_details_play_button));
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.smartart_details_seekbar);
        // The seek bar's maximum is the media duration in milliseconds.
        assertEquals(60000, seekBar.getMax());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 seconds of looper time the progress is at least 2000 ms, which leaves slack for
        // how often the bar is updated.
        assertTrue(seekBar.getProgress() >= 2000);

        // A second tap pauses playback: the progress stays the same over another 3 seconds.
        tap(activity.findViewById(R.id.smartart_details_play_button));
        int paused = seekBar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(paused, seekBar.getProgress());
    }

    @Test
    public void sharesThePieceAndShowsThePlan() throws Exception {
        tap(activity.findViewById(R.id.smartart_details_share_button));
        // Sharing starts a chooser; the actual send intent is wrapped in its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Blue Horse by Jeanne Morel, to see at Pritalia", share.getStringExtra(Intent.EXTRA_TEXT));

        tap(activity.findViewById(R.id.smartart_details_map_button));
        assertTrue(activity.getCurrentFragment() instanceof PlanFragment);
    }
}
