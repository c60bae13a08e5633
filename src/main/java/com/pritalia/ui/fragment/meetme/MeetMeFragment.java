/*
 * Extends the mall plan with the Meet My Friends screen. It shows the user's visibility from the
 * stored "mmLocalisationAccepted" flag, fills the contact list from the activity's requests and
 * history, and labels the other-users toggle. Each of the three social networks gets a connected
 * or disconnected marker from its stored flag, and a tap on it starts a connection through
 * GigyaManager. The onboarding drawer opens only when none of the three networks is connected. The
 * visibility button flips and stores the flag, but while "mmDisclaimerAccepted" is unset it sends
 * the user to the acceptance screen instead.
 */
package com.pritalia.ui.fragment.meetme;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritalia.R;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.fragment.plan.PlanFragment;
import com.pritalia.ui.utils.GigyaManager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Meet My Friends over the mall plan: the contacts page, the own-visibility and other-users
 * toggles, the social networks that help find friends, and the onboarding ("incitation") drawer,
 * shown while no social network is connected.
 */
public class MeetMeFragment extends PlanFragment {

    /**
     * Captions of the onboarding pages. The array length sets the pager's page count, and each
     * page position indexes it directly.
     */
    private static final int[] INCITATION_TEXTS = {R.string.meetmyfriends_incitation_1,
            R.string.meetmyfriends_incitation_2, R.string.meetmyfriends_incitation_3};

    @BindView(R.id.layout_contact)
    RelativeLayout mcontactLayout;

    @BindView(R.id.btn_contact_text)
    TextView mContactBtnText;

    @BindView(R.id.meetme_info_message)
    TextView minfoText;

    @BindView(R.id.incitation)
    View incitationLayout;

    @BindView(R.id.contacts)
    View contactLayout;

    @BindView(R.id.meetme_contacts)
    ListView listContacts;

    @BindView(R.id.toggle_other_users_text)
    TextView otherUsers;

    @BindView(R.id.toggle_other_users)
    CompoundButton toggleOtherUsers;

    @BindView(R.id.blurred_background)
    ImageView contactBlurredBackground;

    @BindView(R.id.incitation_list)
    ListView mlist;

    @BindView(R.id.incitation_pager)
    ViewPager mpager;

    @BindView(R.id.incitation_circles)
    CirclePageIndicator mcircles;

    @BindView(R.id.incitation_slidingDrawer)
    SlidingDrawer mdrawer;

    @BindView(R.id.incitation_text)
    TextView mtext;

    @BindView(R.id.facebook)
    ImageView mfacebook;

    @BindView(R.id.facebook_off)
    ImageView mfacebookState;

    @BindView(R.id.progressbar_facebook)
    ProgressBar mfacebookProgress;

    @BindView(R.id.twitter)
    ImageView mtwitter;

    @BindView(R.id.twitter_off)
    ImageView mtwitterState;

    @BindView(R.id.progressbar_twitter)
    ProgressBar mtwitterProgress;

    @BindView(R.id.google_plus)
    ImageView mgooglePlus;

    @BindView(R.id.google_off)
    ImageView mgoogleState;

    @BindView(R.id.progressbar_google)
    ProgressBar mgoogleProgress;

    /**
     * The shared "appPreferences" store. It is set in afterSetContentView and read again on each
     * visibility tap.
     */
    private SharedPreferences settings;

    /**
     * Set in afterSetContentView and used by the social buttons' tap handlers, so it exists before
     * any tap.
     */
    private GigyaManager gigyaManager;

    @Override
    public int getMainLayoutId() {
        return R.layout.fragment_meetme;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.menu_meetmyfriends);
    }

    @Override
    protected void afterSetContentView() {
        // This must run first: the base binds every @BindView field of this fragment and fills the
        // floor selector, so no bound field is usable before it.
        super.afterSetContentView();

        // Mode 0 is private. The same store holds the visibility and disclaimer flags that
        // visibleClick reads.
        settings = getActivity().getSharedPreferences("appPreferences", 0);
        gigyaManager = GigyaManager.getInstance(getActivity());

        mapFooterContactActions.setVisibility(View.VISIBLE);
        showVisibility(settings.getBoolean("mmLocalisationAccepted", false));

        // Requests are listed before history, and a null list is skipped. For example, 2 requests
        // and 3 past contacts give 5 rows, and the button text carries the count 5.
        List<Object> contacts = new ArrayList<>();
        if (ContainerActivity.getContactRequests() != null) {
            contacts.addAll(ContainerActivity.getContactRequests());
        }
        if (ContainerActivity.getContactHistory() != null) {
            contacts.addAll(ContainerActivity.getContactHistory());
        }
        listContacts.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, contacts));
        mContactBtnText.setText(getString(R.string.meetmyfriends_contacts, contacts.size()));

        // The listener keeps the label in step with later changes. The line after it sets the
        // label for the initial checked state, because no change event reports that state.
        toggleOtherUsers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                otherUsers.setText(isChecked ? R.string.meetmyfriends_other_users_shown
                                             : R.string.meetmyfriends_other_users_hidden);
            }
        });
        otherUsers.setText(toggleOtherUsers.isChecked() ? R.string.meetmyfriends_other_users_shown
                                                        : R.string.meetmyfriends_other_users_hidden);

        // |= always evaluates its right side, so all three buttons get their tap handler even when
        // an earlier network is already connected. connected ends true if any one network is
        // connected.
        boolean connected = setUpSocialNetwork(GigyaManager.Provider.FACEBOOK, mfacebook, mfacebookState, mfacebookProgress);
        connected |= setUpSocialNetwork(GigyaManager.Provider.TWITTER, mtwitter, mtwitterState, mtwitterProgress);
        connected |= setUpSocialNetwork(GigyaManager.Provider.GOOGLE, mgooglePlus, mgoogleState, mgoogleProgress);

        // Every page shows the same image; only the caption under the pager changes with the page.
        mpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return INCITATION_TEXTS.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(container.getContext());
                page.setImageResource(R.drawable.meetme_incitation_page);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        mcircles.setViewPager(mpager);
        // Keeps the caption in step with the selected page; for example, position 1 shows the
        // second text.
        mcircles.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mtext.setText(INCITATION_TEXTS[position]);
            }
        });
        // No selection event fires for the starting page, so the first caption is set here.
        mtext.setText(INCITATION_TEXTS[0]);
        // Onboarding appears only when none of the three networks is stored as connected.
        if (!connected) {
            incitationLayout.setVisibility(View.VISIBLE);
            mdrawer.open();
        }
    }

    /**
     * Shows whether the provider is connected and connects it on a tap.
     *
     * @return true when it is connected
     */
    private boolean setUpSocialNetwork(final GigyaManager.Provider provider, ImageView button,
                                       final ImageView state, final ProgressBar progress) {
        // The state is read once from the GigyaManager.GIGYA preferences under the provider's
        // name, defaulting to false. The returned value does not change after a later tap.
        boolean connected = getActivity().getSharedPreferences(GigyaManager.GIGYA, 0).getBoolean(provider.getName(), false);
        state.setImageResource(connected ? R.drawable.social_connect_on : R.drawable.social_connect_off);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar is shown before the request, then handed, with the state image,
                // to addSocialService.
                progress.setVisibility(View.VISIBLE);
                gigyaManager.addSocialService(provider, progress, state);
            }
        });
        return connected;
    }

    private void showVisibility(boolean visible) {
        // When visible, the button is selected and the activation layer is hidden; when hidden,
        // the layer covers the plan. The info message is made visible in both cases, with the
        // matching text.
        mvisibleBtn.setSelected(visible);
        meetmeActivationLayer.setVisibility(visible ? View.GONE : View.VISIBLE);
        minfoText.setText(visible ? R.string.meetmyfriends_you_are_visible : R.string.meetmyfriends_you_are_hidden);
        minfoText.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.incitation_close)
    void hideIncitation() {
        mdrawer.close();
        incitationLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_contact)
    void showListContacts() {
        contactLayout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.close_contacts_page)
    void hideListContacts() {
        contactLayout.setVisibility(View.GONE);
    }

    /**
     * Shows or hides the user to his friends; without the disclaimer accepted, asks for it first.
     */
    @OnClick(R.id.btn_visible)
    void visibleClick() {
        // Without the disclaimer, the acceptance fragment replaces this one and the visibility
        // flag is left unchanged.
        if (!settings.getBoolean("mmDisclaimerAccepted", false)) {
            ((ContainerActivity) getActivity()).changeMainFragment(new MeetMeAcceptationFragment(), false);
            return;
        }
        // Flips the stored flag. For example, false becomes true, is saved with apply (in memory
        // at once, written to disk later), and the screen then shows the user as visible.
        boolean visible = !settings.getBoolean("mmLocalisationAccepted", false);
        settings.edit().putBoolean("mmLocalisationAccepted", visible).apply();
        showVisibility(visible);
    }
}
