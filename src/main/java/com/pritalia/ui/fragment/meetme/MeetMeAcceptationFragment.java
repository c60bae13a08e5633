/*
 * Shows the meet-my-friends consent screen. It renders the terms link and a Bluetooth status image
 * and text, and keeps that status current through a broadcast receiver for adapter state changes.
 * Accepting sends the disclaimer choice to the server; only when the reply carries no error
 * message does it store two local acceptance flags and swap to MeetMeFragment, while refusing
 * swaps straight away. The terms panel slides in and out with two animations loaded once in
 * onCreate, and each user action also logs an analytics event.
 */
package com.pritalia.ui.fragment.meetme;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritalia.R;
import com.pritalia.datas.bean.Preferences;
import com.pritalia.datas.callback.DataAndErrorCallback;
import com.pritalia.helper.Logger;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.fragment.common.URContainerFragment;
import com.pritalia.ui.utils.GAUtils;
import com.pritalia.ui.utils.GigyaManager;
import com.pritalia.ui.utils.StringUtils;
import com.pritalia.ui.utils.URAPIManager;

public class MeetMeAcceptationFragment extends URContainerFragment {

    /**
     * Static, so shared by every instance; it is used only to log failures of the disclaimer
     * request.
     */
    private static final Logger logger = Logger.getLogger(MeetMeAcceptationFragment.class);
    
    /**
     * Terms panel: cguClick makes it visible and slides it up, and closeCguClick slides it down.
     */
    @BindView(R.id.meetme_cgu_text)
    LinearLayout mcgu;

    @BindView(R.id.meetme_bluetooth_image)
    ImageView mimage;

    /**
     * Tappable terms line; the same view is also wired to cguClick.
     */
    @BindView(R.id.meetme_cgu)
    TextView mlink;

    @BindView(R.id.meetme_bluetooth_text)
    TextView mtext;

    /**
     * Created and registered in onCreate and unregistered in onDestroy; it rewrites mimage and
     * mtext when the adapter state changes.
     */
    private BroadcastReceiver mReceiver;

    /**
     * Loaded once in onCreate and reused for every opening of the terms panel; toBottom likewise
     * for every closing.
     */
    private Animation toTop;

    private Animation toBottom;

    /**
     * Assigned in afterSetContentView and written in the acceptClick success callback.
     */
    private SharedPreferences settings;

    @Override
    protected void afterSetContentView() {

        View v = getMainLayout();
        // Binding must come first, because every view field used below is null until it runs.
        ButterKnife.bind(this, v);

        // acceptClick writes its acceptance flags to this same "appPreferences" file.
        settings = getActivity().getSharedPreferences("appPreferences", Context.MODE_PRIVATE);

        // Reads the adapter state only once here; later changes arrive through mReceiver.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        // fromHtml lets markup inside the string resource render as styled text instead of literal
        // tags.
        mlink.setText(Html.fromHtml(getString(R.string.meetmyfriends_terms_of_use_accept)));
        // getDefaultAdapter() is null on devices without Bluetooth
        if (adapter != null && adapter.isEnabled()) {
            mimage.setImageResource(R.drawable.meetme_bluetooth_on);
            mtext.setText(getString(R.string.meetmyfriends_accept_bluetooth_on));
        } else {
            mimage.setImageResource(R.drawable.meetme_bluetooth_off);
            mtext.setText(getString(R.string.meetmyfriends_accept_bluetooth_off));
        }

        GAUtils.sendEvent(getGATrackers(), "Map/MMF", "Set_Up/Permissions", "");

    }

    @Override
    public int getMainLayoutId() {
        return R.layout.meetme_acceptation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setFillAfter(true) keeps mcgu at the animation's end position once it finishes; without
        // it the panel would snap back to where it started.
        toTop = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        toTop.setFillAfter(true);

        toBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        toBottom.setFillAfter(true);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // Defaulting to BluetoothAdapter.ERROR sends an intent that lacks the extra
                    // into the error case. Transitional states such as STATE_TURNING_ON hit
                    // default and leave the display unchanged.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            mimage.setImageResource(R.drawable.meetme_bluetooth_off);
                            mtext.setText(getString(R.string.meetmyfriends_accept_bluetooth_off));
                            break;
                        case BluetoothAdapter.STATE_ON:
                            mimage.setImageResource(R.drawable.meetme_bluetooth_on);
                            mtext.setText(getString(R.string.meetmyfriends_accept_bluetooth_on));
                            break;
                        case BluetoothAdapter.ERROR:
                            mimage.setImageResource(R.drawable.meetme_bluetooth_error);
                            mtext.setText(getString(R.string.meetmyfriends_accept_bluetooth_error));
                        default:
                            break;
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered on the host activity, so it must be unregistered on that same activity, which
        // onDestroy does.
        getActivity().registerReceiver(mReceiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Without this call the activity would keep delivering broadcasts to a receiver that still
        // points at this fragment's views.
        getActivity().unregisterReceiver(mReceiver);

    }

    @OnClick(R.id.meetme_deny)
    void denyClick() {
        ((ContainerActivity)getActivity()).changeMainFragment(new MeetMeFragment(), false);

        GAUtils.sendEvent(getGATrackers(), "Map/MMF", "Set_Up/Permissions/refuse", "");
    }

    @OnClick(R.id.meetme_accept)
    void acceptClick() {

        GigyaManager manager = GigyaManager.getInstance(getActivity());
        // A new manager is built on every click from the current user's customer id and the
        // session token and secret held by GigyaManager.
        URAPIManager urapiManager = new URAPIManager(getActivity(), ContainerActivity.getCurrentUser().getCustomerId(), manager.getSessionToken(), manager.getSessionSecret());

        urapiManager.changeUserDisclaimerPreferences(true, new DataAndErrorCallback<Preferences>() {
            @Override
            public void dataLoadingFailed(boolean isInternetConnected, String errorMessage) {
                logger.e("Error changeUserDisclaimerPreferences : " + errorMessage);
                // The callback can run after the fragment has left its activity, when
                // getActivity() returns null; the check skips the toast in that case.
                if (getActivity() != null) {
                    Toast.makeText(
                        getActivity(),
                        getString(R.string.profile_password_change_error),
                        Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void dataLoaded(Preferences data) {
                // Success needs both the dataLoaded path and an empty error message, because the
                // server can return a Preferences object that carries an error.
                if (StringUtils.isEmpty(data.getErrorMessage())) {
                    // Both flags are set together in one editor; apply() updates memory at once
                    // and writes to disk in the background.
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("mmDisclaimerAccepted", true);
                    editor.putBoolean("mmLocalisationAccepted", true);
                    editor.apply();

                    if(getActivity() != null) {
                        ((ContainerActivity) getActivity()).changeMainFragment(new MeetMeFragment(), false);
                    }
                } else {
                    logger.e("Error changeUserDisclaimerPreferences : " + data.getErrorMessage());
                    if (getActivity() != null) {
                        Toast.makeText(
                            getActivity(),
                            getString(R.string.profile_password_change_error),
                            Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Sent as soon as the request is issued, whatever its later outcome.
        GAUtils.sendEvent(getGATrackers(), "Map/MMF", "Set_Up/Permissions/accept", "");
    }

    @OnClick(R.id.meetme_cgu)
    void cguClick() {
        // Made visible before animating so that the slide itself can be seen.
        mcgu.setVisibility(View.VISIBLE);
        mcgu.startAnimation(toTop);

        GAUtils.sendEvent(getGATrackers(), "Map/MMF", "Set_Up/Permissions/Terms/open", "");
    }

    @OnClick(R.id.meetme_close_cgu)
    void closeCguClick() {
        // Only animates; visibility stays VISIBLE, and fillAfter holds the panel at slide_down's
        // end position.
        mcgu.startAnimation(toBottom);

        GAUtils.sendEvent(getGATrackers(), "Map/MMF", "Set_Up/Permissions/Terms/close", "");
    }
}
