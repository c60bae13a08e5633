/*
 * Lists offers in two tabs. All comes from the server, filtered by eligibility and bookmarks;
 * Favorites is fetched by the ids stored in the "myOffers" preference. Tab selection,
 * pull-to-refresh and initializeTabs each lead to loadAllOffers or loadFavoritesOffers, which
 * clear the adapter, start a request through offersRequest and pass a successful result to
 * loadOffers. That method shows the list or the selected tab's empty view. initializeTabs reopens
 * Favorites when OffersDetailFragment left "backToFavorites" true, then removes that flag.
 */
package com.pritalia.ui.fragment.offers;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritalia.Const;
import com.pritalia.R;
import com.pritalia.datas.bean.ListWithCategoryResult;
import com.pritalia.datas.bean.Offer;
import com.pritalia.datas.bean.OfferType;
import com.pritalia.helper.Logger;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.adapter.OfferAdapter;
import com.pritalia.ui.fragment.common.URContainerFragment;
import com.pritalia.ui.utils.GAUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.subscriptions.SerialSubscription;

/**
 * OffersListFragment - Offer listing
 *
 */
public class OffersListFragment extends URContainerFragment {

    private static final Logger logger = Logger.getLogger(OffersListFragment.class);

    @BindView(R.id.tabLayout) TabLayout tabLayout;
    @BindView(R.id.refresh_layout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.offers_recyclerview) RecyclerView recyclerView;
    @BindView(R.id.emptyview_all) View emptyViewAll;
    @BindView(R.id.emptyview_favorite) View emptyViewFavorites;

    /**
     * Compared against the selected tab in the listeners to decide which list to load.
     */
    private TabLayout.Tab tabAll;
    private TabLayout.Tab tabFavorites;

    private OfferAdapter mOfferAdapter;
    /**
     * Shows the empty view when removals leave the adapter with no items; other kinds of change
     * are not watched.
     */
    private RecyclerView.AdapterDataObserver mAdapterDataObserver;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The last list given to loadOffers; showList hands it to the adapter.
     */
    private List<Offer> mOffersList;

    private SharedPreferences settings;
    /** The request of the tab shown; a new one cancels the earlier tab's pending one. */
    private final SerialSubscription offersRequest = new SerialSubscription();

    @Override
    public int getMainLayoutId() {
        return R.layout.fragment_offers_list;
    }

    /**
     * Views are bound and settings read before the tabs and adapter are built, and initializeTabs
     * runs last because loading needs the adapter, the tab listener and settings.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void afterSetContentView() {

        View layout = getMainLayout();
        ButterKnife.bind(this, layout);

        settings = getActivity().getSharedPreferences("offersPreferences", Context.MODE_PRIVATE);

        // Layout Tabs
        tabAll = tabLayout.newTab().setText(R.string.offers_list_tab_all);
        tabFavorites = tabLayout.newTab().setText(R.string.offers_list_tab_favorites);
        tabLayout.addTab(tabAll);
        tabLayout.addTab(tabFavorites);

        // Only onTabSelected loads; reselecting the current tab does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == tabAll) {
                    loadAllOffers();
                }
                else if (tab == tabFavorites) {
                    loadFavoritesOffers();
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        // Observer to detect when recycler view is empty
        mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                if (mOfferAdapter.getItemCount() == 0) {
                    showEmptyView();
                }
            }
        };

        // Layout Recyclerview with Adapter
        mOfferAdapter = new OfferAdapter((ContainerActivity) getActivity());
        mOfferAdapter.registerAdapterDataObserver(mAdapterDataObserver);
        mLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mOfferAdapter);

        // Refresh layout
        swipeRefreshLayout.setColorSchemeResources(Const.REFRESH_LAYOUT_COLORS);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads whichever tab is selected.
                TabLayout.Tab currentTab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
                if (currentTab != null && currentTab.equals(tabAll)) {
                    loadAllOffers();
                }
                else if (currentTab != null && currentTab.equals(tabFavorites)) {
                    loadFavoritesOffers();
                }
            }
        });

        // Default tab is 'ALL' or back to 'FAVORITES' if the user left the detail of a bookmarked offer
        // with the back button
        initializeTabs();
    }

    /**
     * Must run after settings and the tab listener are in place.
     */
    public void initializeTabs() {
        TabLayout.Tab tabToSelect;

        if (settings.getBoolean("backToFavorites", false)) {
            tabToSelect = tabFavorites;
        }
        else {
            tabToSelect = tabAll;
        }

        // If tabAll is reselected, only onTabReselected fires, which does nothing. The explicit
        // load below covers that case; selecting tabFavorites loads it through the listener.
        tabToSelect.select();
        if (tabToSelect.equals(tabAll)) {
            loadAllOffers();
        }

        // Removing the flag makes later openings default to All unless the detail screen sets it
        // again.
        settings.edit().remove("backToFavorites").apply();
    }

    /**
     * Load all offers on list
     */
    public void loadAllOffers() {
        // Clearing first empties the list while the request runs. The analytics event is sent when
        // the request starts, not when it ends.
        showLoader();
        mOfferAdapter.clear();
        offersRequest.set(mdataManager.getOffersList().subscribe(new Subscriber<ListWithCategoryResult<Offer>>() {

            @Override
            public void onCompleted() {
                removeLoader();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                logger.e("Retrofit error : " + e);
                removeLoader();
                swipeRefreshLayout.setRefreshing(false);
                showEmptyView();
            }

            @Override
            public void onNext(ListWithCategoryResult<Offer> offersListWithCategoryResult) {
                List<Offer> allOffers = offersListWithCategoryResult.getItems();
                // Get bookmarked offers ids ; needed to ignore them
                String prefs = settings.getString("myOffers", "");
                // An empty preference splits into [""], which no real offer id matches.
                List<String> bookmarkedIds = Arrays.asList(prefs.split(";"));
                List<Offer> offersToDisplay = new ArrayList<>();

                // Only show allowed offers and those which don't match bookmarked offers
                for (Offer offer : allOffers) {
                    // An offer without eligibility is for all.
                    int code = offer.getEligibility() != null ? offer.getEligibility().getCode() : OfferType.ALL.getCode();
                    // Bookmarked offers are left out of All because Favorites shows them. ALL and
                    // FIDELITY_OFFERS show for anyone, VIP_FIDELITY_OFFERS only for a connected
                    // VIP user, and other codes are dropped. isUserConnected is checked first, so
                    // getCurrentUser runs only for a connected user.
                    if(code == OfferType.ALL.getCode()
                            && !bookmarkedIds.contains(offer.getId())) {
                        offersToDisplay.add(offer);
                    } else if (code == OfferType.FIDELITY_OFFERS.getCode()
                            && !bookmarkedIds.contains(offer.getId())) {
                        offersToDisplay.add(offer);
                    } else if (code == OfferType.VIP_FIDELITY_OFFERS.getCode()
                            && !bookmarkedIds.contains(offer.getId())
                            && ContainerActivity.isUserConnected()
                            && ContainerActivity.getCurrentUser().isVIP()) {
                        offersToDisplay.add(offer);
                    }
                }

                // false marks this as the All list for the adapter.
                loadOffers(offersToDisplay, false);
            }
        }));
        GAUtils.sendEvent(getGATrackers(), "Offers", "SeeAllTab", "");
    }

    /**
     * Load offers that are bookmarked
     */
    public void loadFavoritesOffers() {
        showLoader();
        mOfferAdapter.clear();

        String prefs = settings.getString("myOffers", "");
        // The reported count is the number of non-empty entries: "" counts as 0 and ";12;40" as 2.
        List<String> bookmarkedIds = new ArrayList<>(Arrays.asList(prefs.split(";")));
        // Removing empty entries keeps "" out of the ids sent to getOffersByIds.
        bookmarkedIds.removeAll(Collections.singleton(""));

        offersRequest.set(mdataManager.getOffersByIds(bookmarkedIds).subscribe(new Subscriber<List<Offer>>() {
            @Override
            public void onCompleted() {
                removeLoader();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                logger.e("Retrofit error : " + e);
                removeLoader();
                swipeRefreshLayout.setRefreshing(false);
                showEmptyView();
            }

            @Override
            public void onNext(List<Offer> favoriteOffers) {
                loadOffers(favoriteOffers, true);
            }
        }));
        GAUtils.sendEvent(getGATrackers(), "Offers", "SeeFavoritesTab", String.valueOf(bookmarkedIds.size()));
    }

    /**
     * An empty result shows the selected tab's empty view instead of a blank RecyclerView.
     */
    public void loadOffers(List<Offer> offerList, boolean favoritesTabIsSelected) {
        mOffersList = offerList;
        if (mOffersList.size() > 0) {
            showList(favoritesTabIsSelected);
        }
        else {
            showEmptyView();
        }
    }

    public void showList(boolean favoritesTabIsSelected) {
        // Both empty views are hidden, since either may remain from an earlier load.
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        emptyViewAll.setVisibility(View.GONE);
        emptyViewFavorites.setVisibility(View.GONE);
        mOfferAdapter.setData(mOffersList, favoritesTabIsSelected);
    }

    /**
     * The empty view follows the tab selected now, not the request that ended; the "No_Offers"
     * event is sent only for All.
     */
    public void showEmptyView() {
        TabLayout.Tab tabSelected = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
        swipeRefreshLayout.setVisibility(View.GONE);
        if (tabSelected != null && tabSelected.equals(tabAll)) {
            emptyViewAll.setVisibility(View.VISIBLE);
            emptyViewFavorites.setVisibility(View.GONE);
            GAUtils.sendEvent(getGATrackers(), "Offers", "No_Offers", "");
        }
        else if (tabSelected != null &&  tabSelected.equals(tabFavorites)) {
            emptyViewFavorites.setVisibility(View.VISIBLE);
            emptyViewAll.setVisibility(View.GONE);
        }
    }
}
