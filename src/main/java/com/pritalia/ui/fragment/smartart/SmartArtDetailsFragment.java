/*
 * Fetches one piece by its id, then builds a header with its picture and title, a two-row text
 * list and a visible footer of actions. The audio guide's player is created on the first play tap
 * and prepared asynchronously; once prepared, it sets the seek bar's range to the track duration
 * and starts. While it plays, a main-thread runnable copies the position to the seek bar every
 * half second. Pause, completion and view destruction each remove that runnable, and view
 * destruction also releases the player. The footer actions read the piece stored when it loaded.
 */
package com.pritalia.ui.fragment.smartart;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.pritalia.R;
import com.pritalia.datas.bean.PieceOfArt;
import com.pritalia.helper.Logger;
import com.pritalia.ui.activity.common.URActivity;
import com.pritalia.ui.fragment.common.URContainerFragment;
import com.pritalia.ui.fragment.plan.PlanFragment;
import com.pritalia.ui.utils.ImageUtils;
import com.pritalia.ui.widget.ParallaxScrollListView;
import com.pritalia.webservice.WebserviceUrlBuilder;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;

import rx.Subscriber;

/**
 * One piece of the art trail (argument SMARTART_ID_KEY): its picture over a parallax list of its
 * texts, the audio guide with a seek bar that follows it, share and show on the plan.
 */
public class SmartArtDetailsFragment extends URContainerFragment {

    public static final String SMARTART_ID_KEY = "SMARTART_ID_KEY";

    private static final Logger logger = Logger.getLogger(SmartArtDetailsFragment.class);

    ParallaxScrollListView parallaxHeader;
    LinearLayout sticky_actionbar;
    LinearLayout mfooter;
    ImageView mbutton;
    SeekBar mseekBar;

    private PieceOfArt piece;
    private MediaPlayer player;
    /**
     * Bound to the main looper so the seek bar updates run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reschedules itself every 500 ms until removed; it is posted only from resume, after the
     * player has started.
     */
    private final Runnable follow = new Runnable() {
        @Override
        public void run() {
            mseekBar.setProgress(player.getCurrentPosition());
            handler.postDelayed(this, 500);
        }
    };

    @Override
    public int getMainLayoutId() {
        return R.layout.fragment_smartart_details;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.menu_smartart);
    }

    @Override
    protected void afterSetContentView() {
        // Binding must come first, because ButterKnife fills the view fields used below from the
        // main layout.
        ButterKnife.bind(this, getMainLayout());
        parallaxHeader.setStickyBar(sticky_actionbar);
        mseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; progress set by the follow runnable reports
                // fromUser false, so it never loops back into seekTo. Bar and player share
                // milliseconds, since the bar's max is the duration.
                if (fromUser && player != null) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        showLoader();
        // The arguments must be present here; the id under SMARTART_ID_KEY selects the piece.
        mdataManager.getSmartArtById(getArguments().getString(SMARTART_ID_KEY)).subscribe(new Subscriber<PieceOfArt>() {
            @Override
            public void onCompleted() {
                removeLoader();
            }

            @Override
            public void onError(Throwable e) {
                logger.e("Smart art loading error", e);
                removeLoader();
                Toast.makeText(getActivity(), R.string.smartart_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(PieceOfArt pieceOfArt) {
                show(pieceOfArt);
            }
        });
    }

    private void show(PieceOfArt pieceOfArt) {
        // Stored for playClick and shareClick, which read its audio, title and artist.
        piece = pieceOfArt;
        View header = View.inflate(getActivity(), R.layout.smartart_details_header, null);
        ImageUtils.loadImageIntoView(getActivity(), (ImageView) header.findViewById(R.id.smartart_details_picture), piece.getPicture());
        ((TextView) header.findViewById(R.id.smartart_details_title)).setText(piece.getTitle());
        ((TextView) sticky_actionbar.findViewById(R.id.smartart_details_sticky_title)).setText(piece.getTitle());
        parallaxHeader.setParallaxHeader(header);
        // The list has two rows: the formatted "by" line with artist and birthplace, then the
        // description.
        parallaxHeader.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, Arrays.asList(
                getString(R.string.smartart_by, piece.getArtist(), piece.getArtistBirthplace()), piece.getDescription())));
        // The footer with play, share and map is shown only once a piece is there to act on.
        mfooter.setVisibility(View.VISIBLE);
    }

    void playClick() {
        // The first tap creates and prepares the player; later taps pause or resume that same
        // player.
        if (player == null) {
            player = new MediaPlayer();
            try {
                // The audio path is resolved against the server URL, so a relative path is joined
                // to it while an absolute URL replaces it.
                player.setDataSource(new URL(new URL(WebserviceUrlBuilder.getServerUrl(getActivity())), piece.getAudio()).toString());
            } catch (IOException e) {
                logger.e("Cannot play " + piece.getAudio(), e);
                // On a bad address the player is released and cleared, so the next tap starts over
                // from scratch.
                player.release();
                player = null;
                return;
            }
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The duration in milliseconds becomes the bar's max, matching the positions
                    // the follow runnable writes.
                    mseekBar.setMax(mp.getDuration());
                    resume();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Stops following and rewinds the bar to 0; the player is kept, so the next
                    // tap goes to resume and MediaPlayer restarts the finished track from the
                    // beginning.
                    handler.removeCallbacks(follow);
                    mseekBar.setProgress(0);
                    mbutton.setImageResource(R.drawable.smartart_play);
                }
            });
            // Returns at once; playback only starts in onPrepared.
            player.prepareAsync();
        } else if (player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(follow);
            mbutton.setImageResource(R.drawable.smartart_play);
        } else {
            resume();
        }
    }

    private void resume() {
        player.start();
        // Posted without delay so the bar catches up immediately, then every 500 ms.
        handler.post(follow);
        mbutton.setImageResource(R.drawable.smartart_pause);
    }

    void shareClick() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                getString(R.string.smartart_share_text, piece.getTitle(), piece.getArtist(), getString(R.string.pritalia_app_name)));
        startActivity(Intent.createChooser(send, getString(R.string.smartart_share)));
    }

    void mapClick() {
        ((URActivity) getActivity()).changeMainFragment(new PlanFragment(), true);
    }

    @Override
    public void onDestroyView() {
        // The runnable is removed before release so it cannot read a released player; clearing the
        // field makes a later play tap build a new one.
        handler.removeCallbacks(follow);
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroyView();
    }
}
