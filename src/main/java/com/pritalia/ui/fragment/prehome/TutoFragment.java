/*
 * Runs a three-page tutorial pager whose titles and subtitles cross-fade as the user swipes, with
 * buttons to register, log in or skip. afterSetContentView picks the image and text set depending
 * on whether the centre config has Meet My Friend. It then installs an adapter that builds one
 * ImageView per page from resourcesId. onPageSelected records activePage, which onPageScrolled
 * uses to fade the current texts out and the neighbour's in. onResume returns to page 0 with only
 * the first texts visible. Skipping clears the stored user, token and two preference files before
 * opening ContainerActivity.
 */
package com.pritalia.ui.fragment.prehome;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritalia.R;
import com.pritalia.datas.Centre;
import com.pritalia.helper.Logger;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.activity.PreHomeActivity;
import com.pritalia.ui.fragment.common.URFragment;
import com.pritalia.ui.utils.GAUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class TutoFragment extends URFragment {

    /**
     * This must equal the length of each image and string array and the number of bound title and
     * subtitle views, because the loops and the adapter index all of them with 0 to 2.
     */
    private static final int NUM_OF_PAGE = 3;

    private static final Logger LOGGER = Logger.getLogger(TutoFragment.class);

    /**
     * This array is static and not final. Once it is replaced by the without-MMF set it stays
     * replaced for every later instance in the same process.
     */
    private static int[] resourcesId = { R.drawable.login_tutoriel_page1, R.drawable.login_tutoriel_page2, R.drawable.login_tutoriel_page3 };

    // Special case where Meet My Friend is not configured
    private static final int[] resourcesIdWithoutMMF = { R.drawable.login_tutoriel_without_mmf_01, R.drawable.login_tutoriel_without_mmf_02,
            R.drawable.login_tutoriel_page3 };
    private static final int[] titlesWithoutMMF = { R.string.prehome_tuto_title_page1_without_mmf, R.string.prehome_tuto_title_page2_without_mmf,
            R.string.prehome_tuto_title_page3_without_mmf };
    private static final int[] subtitlesWithoutMMF = { R.string.prehome_tuto_subtitle_page1_without_mmf, R.string.prehome_tuto_subtitle_page2_without_mmf,
            R.string.prehome_tuto_subtitle_page3_without_mmf };

    /**
     * Index of the page last reported by onPageSelected. It starts at 0, matching the page
     * onResume shows.
     */
    private int activePage;

    @BindView(R.id.tuto_circles)
    CirclePageIndicator mcircles;
    @BindView(R.id.tuto_pager)
    ViewPager mpager;
    @BindViews({ R.id.tuto_subtitle1, R.id.tuto_subtitle2, R.id.tuto_subtitle3 })
    List<TextView> msubtitles;
    @BindViews({ R.id.tuto_title1, R.id.tuto_title2, R.id.tuto_title3 })
    List<TextView> mtitles;

    @Override
    protected String getAnalyticsName() {
        return "Prehome";
    }

    @Override
    protected void afterSetContentView() {
        final View v = getMainLayout();
        ButterKnife.bind(this, v);

        if (!Centre.getInstance().getConfig().hasMeetMyFriend()) {
            resourcesId = resourcesIdWithoutMMF;
            for (int i = 0; i < NUM_OF_PAGE; i++) {
                mtitles.get(i).setText(getString(titlesWithoutMMF[i]));
                msubtitles.get(i).setText(getString(subtitlesWithoutMMF[i]));
            }

            // The third subtitle is replaced with a formatted copy that includes the app name,
            // overwriting the plain text the loop set.
            final String msg = String.format(getString(R.string.prehome_tuto_subtitle_page3_without_mmf), getString(R.string.pritalia_app_name));
            msubtitles.get(2).setText(msg);
        } else {
            final String msg = String.format(getString(R.string.prehome_tuto_subtitle_page3), getString(R.string.pritalia_app_name));
            msubtitles.get(2).setText(msg);
        }

        mpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return NUM_OF_PAGE;
            }

            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {
                // A fresh ImageView is built for each page and returned as the page key, which is
                // why isViewFromObject compares by identity and destroyItem can cast the key back
                // to a View.
                final ImageView img = new ImageView(container.getContext());
                img.setImageResource(resourcesId[position]);
                container.addView(img);
                return img;
            }

            @Override
            public boolean isViewFromObject(final View view, final Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(final ViewGroup container, final int position, final Object object) {
                container.removeView((View) object);
            }
        });

        mcircles.setViewPager(mpager);
        mcircles.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                // Example: with activePage 0, position 0 and offset 0.25, the values differ and 0
                // < 0.25, so nextPage is 1 and alpha is (1-0.25)*255 = 191. Page 0's texts then
                // sit at alpha 191 and page 1's at 64. Swiping back from page 1 (position 0,
                // offset 0.75) gives nextPage 0 and alpha 0.75*255 = 191 for page 1.
                int nextPage = activePage;
                // When the pager rests exactly on activePage with no offset, no colours change.
                if (activePage != position + positionOffset) {
                    if (activePage > position + positionOffset) {
                        nextPage--;
                    } else {
                        nextPage++;
                    }
                    final TextView activeTitle = mtitles.get(activePage);
                    final TextView activeSubtitle = msubtitles.get(activePage);
                    final TextView nextTitle = mtitles.get(nextPage);
                    final TextView nextSubtitle = msubtitles.get(nextPage);
                    int alpha;
                    if (nextPage > activePage) {
                        alpha = (int) ((1 - positionOffset) * 255);
                    } else {
                        alpha = (int) (positionOffset * 255);
                    }
                    // Only the alpha varies. The RGB parts stay fixed, so the paired texts always
                    // sum to full opacity.
                    activeTitle.setTextColor(Color.argb(alpha, 0, 206, 151)); // 00CE97
                    activeSubtitle.setTextColor(Color.argb(alpha, 0, 0, 0)); // 000000
                    nextTitle.setTextColor(Color.argb(255 - alpha, 0, 206, 151)); // 00CE97
                    nextSubtitle.setTextColor(Color.argb(255 - alpha, 0, 0, 0)); // 000000
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                // implemented method, not used here
            }

            @Override
            public void onPageSelected(final int position) {
                activePage = position;
            }
        });
    }

    @Override
    public int getMainLayoutId() {
        return R.layout.prehome_tuto;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pager is put back on the first page, and the other pages' texts are made fully
        // transparent so only page 0's title and subtitle show.
        mpager.setCurrentItem(0);
        final TextView activeTitle = mtitles.get(0);
        final TextView activeSubtitle = msubtitles.get(0);
        activeTitle.setTextColor(Color.argb(255, 0, 206, 151)); // 00CE97
        activeSubtitle.setTextColor(Color.argb(255, 0, 0, 0)); // 000000
        for (int i = 1; i < mtitles.size(); i++) {
            final TextView inactiveTitle = mtitles.get(i);
            final TextView inactiveSubtitle = msubtitles.get(i);
            inactiveTitle.setTextColor(Color.argb(0, 0, 0, 0));
            inactiveSubtitle.setTextColor(Color.argb(0, 0, 0, 0));
        }
    }

    public ViewPager getPager() {
        return mpager;
    }

    @OnClick(R.id.tuto_btn_register)
    void registerClick() {
        ((PreHomeActivity) getActivity()).changeMainFragment(new RegisterFragment(), true, true);
    }

    @OnClick(R.id.tuto_btn_login)
    void loginClick() {
        ((PreHomeActivity) getActivity()).changeMainFragment(new LoginFragment(), true, true);
    }

    @OnClick(R.id.tuto_btn_later)
    void laterClick() {
        // The in-memory user and token are dropped, and both preference files are cleared with
        // apply, which writes in the background, before the analytics event is sent.
        ContainerActivity.setUser(null);
        ContainerActivity.setToken(null);
        final SharedPreferences settings = getActivity().getSharedPreferences("gigya", Context.MODE_PRIVATE);
        settings.edit().clear().apply();
        final SharedPreferences preferences = getActivity().getSharedPreferences("appPreferences", Context.MODE_PRIVATE);
        preferences.edit().clear().apply();
        GAUtils.sendEvent(getGATrackers(), "My_Account", "Skip", "Prehome");
        final Intent intent = new Intent(getActivity(), ContainerActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing ContainerActivity in the task, removing the
        // activities above it and delivering this intent to it instead of creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        getActivity().finish();
    }
}
