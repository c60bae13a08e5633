/*
 * Shows one offer. Once the layout is inflated it binds the views, reads an offer id from the
 * fragment arguments, fetches that offer and hands it to loadOffer, which fills the views and
 * decides how the loyalty button looks. Bookmarks live in the "offersPreferences" shared
 * preferences under "myOffers" as offer ids joined by ";". loadOffer reads them and switchBookmark
 * rewrites them, so both depend on loadOffer having run first. Leaving with back stores the
 * bookmark state under "backToFavorites", which OffersListFragment reads to pick its starting tab.
 */
package com.pritalia.ui.fragment.offers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritalia.R;
import com.pritalia.datas.bean.Category;
import com.pritalia.datas.bean.Offer;
import com.pritalia.datas.bean.OfferType;
import com.pritalia.helper.Logger;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.activity.PreHomeActivity;
import com.pritalia.ui.fragment.common.URContainerFragment;
import com.pritalia.ui.fragment.fidelite.FidCardFragment;
import com.pritalia.ui.utils.GAUtils;
import com.pritalia.ui.utils.ImageUtils;
import com.pritalia.ui.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;

/**
 * OffersDetailFragment - Offer detail
 *
 */
public class OffersDetailFragment extends URContainerFragment {

    private static final Logger logger = Logger.getLogger(OffersDetailFragment.class);

    /**
     * Filled by OffersDetailFragment_ViewBinding when afterSetContentView binds the main layout;
     * they are null before that and after unbinding.
     */
    @BindView(R.id.offer_cardview) CardView cardView;
    @BindView(R.id.offer_logo) ImageView logo;
    @BindView(R.id.offer_bookmark) ImageView bookmark;
    @BindView(R.id.offer_validity) TextView validity;
    @BindView(R.id.offer_store) TextView storeName;
    @BindView(R.id.offer_sticker) TextView sticker;
    @BindView(R.id.offer_teaser) TextView teaser;
    @BindView(R.id.offer_content) TextView content;
    @BindView(R.id.offer_commercial_logo) ImageView commercialLogo;
    @BindView(R.id.offer_commercial) TextView commercial;
    @BindView(R.id.offer_eligibility) TextView eligibility;
    @BindView(R.id.loyalty_button) Button button;

    /**
     * Set only by loadOffer; switchBookmark and isOfferBookmarked read it, so they rely on an
     * offer having loaded.
     */
    private Offer offer;
    /**
     * Assigned in loadOffer rather than at creation, so it stays null until an offer arrives.
     */
    private SharedPreferences settings;
    /**
     * True when the shown offer's id is among the "myOffers" entries; toggled by switchBookmark
     * and saved as "backToFavorites" on back.
     */
    private boolean isFavorite;

    /**
     * Joins the parts with "/", and a missing commercial operation or eligibility leaves an empty
     * segment. Operation "Summer", eligibility "All", categories Food and Wine and brand "Acme"
     * give "Offers/Detail/Summer/All/Food/Wine/Acme"; without the operation the result is
     * "Offers/Detail//All/Food/Wine/Acme". Returns null while no offer is loaded.
     */
    @Override
    protected String getAnalyticsName() {
        String analyticsName = null;
        if (offer != null) {
            String commercialOperationName = (offer.getCommercialOperation() != null) ?
                    offer.getCommercialOperation().getGenericName() : "";

            String eligibilityName = (offer.getEligibility() != null) ?
                    offer.getEligibility().getGenericName() : "";

            List<String> categoriesName = new ArrayList<>();
            if (offer.getStoreCategories() != null && offer.getStoreCategories().size() > 0) {
                for (Category category : offer.getStoreCategories()) {
                    categoriesName.add(category.getGenericName());
                }
            }
            String categoriesJoined = TextUtils.join("/", categoriesName);
            String brandName = offer.getGenericName();

            analyticsName = "Offers/Detail/" + commercialOperationName + "/" +
                    eligibilityName + "/" + categoriesJoined + "/" + brandName;
        }

        return analyticsName;
    }

    @Override
    public int getMainLayoutId() {
        return R.layout.fragment_offers_detail;
    }

    /**
     * Header title
     */
    @Override
    public String getTitle(Context ctx) {
        return getString(R.string.menu_offers_detail);
    }

    /**
     * Saves the bookmark state before navigating back so the offers list can reopen on Favorites;
     * apply updates the in-memory preferences at once. If no offer ever loaded, false is stored.
     */
    @Override
    public boolean overrideBackPressed() {
        SharedPreferences preferences = getActivity().getSharedPreferences("offersPreferences", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("backToFavorites", isFavorite).apply();
        return super.overrideBackPressed();
    }

    @Override
    protected void afterSetContentView() {
        // Views must be bound before the request starts, because onNext calls loadOffer, which
        // writes to them. Without an "OFFERS_ID_KEY" argument nothing is fetched and the views
        // keep their layout defaults.
        View layout = getMainLayout();
        ButterKnife.bind(this, layout);

        // Get bundle : offer id
        String id;
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("OFFERS_ID_KEY")){
            id = bundle.getString("OFFERS_ID_KEY");
            showLoader();
            // The loader is removed on completion or error. A failed fetch is only logged, so the
            // offer views stay unfilled.
            mdataManager.getOfferById(id).subscribe(new Subscriber<Offer>() {
                @Override
                public void onCompleted() { removeLoader(); }

                @Override
                public void onError(Throwable e) {
                    logger.e("Retrofit error : " + e);
                    removeLoader();
                }

                @Override
                public void onNext(Offer off) { loadOffer(off); }
            });
        }
    }

    /**
     * Sets a default label from the connection state on every start. A later loadOffer replaces it
     * for fidelity and VIP offers; for any other eligibility code this label stays.
     */
    @Override
    public void onStart() {
        super.onStart();

        button.setText(ContainerActivity.isUserConnected() ?
                getString(R.string.offers_button_show_loyaltycard) :
                getString(R.string.offers_button_subscribe_to_see));
    }

    /**
     * Fills every view from the offer and keeps the offer for the other methods. The suppression
     * covers Html.fromHtml(String) and Resources.getColor(int).
     */
    @SuppressWarnings("deprecation")
    public void loadOffer(Offer offer) {
        this.offer = offer;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // settings must be assigned before isOfferBookmarked runs on the next line, since that
        // method reads it.
        settings = getActivity().getSharedPreferences("offersPreferences", Context.MODE_PRIVATE);
        isFavorite = isOfferBookmarked();

        // Load logo
        ImageUtils.loadImageIntoView(getContext(), this.logo, offer.getVisual());

        // Set bookmark
        bookmark.setImageResource((isFavorite) ? R.drawable.ico_bookmark_full : R.drawable.ico_bookmark_empty);

        // Set validity dates
        if (offer.getValidityFrom() != null && offer.getValidityTo() != null) {
            // Shown only when both dates exist, each formatted as two-digit day and month and a
            // four-digit year; otherwise the view keeps its layout text.
            validity.setText(String.format(getString(R.string.offers_validity),
                    sdf.format(offer.getValidityFrom()),
                    sdf.format(offer.getValidityTo())));
        }

        // Set brand name or store name
        storeName.setText((StringUtils.isNotEmpty(offer.getStoreName())) ?
                offer.getStoreName() : offer.getName());

        // Set sticker
        sticker.setText(offer.getSticker());

        // Set teaser
        teaser.setText(Html.fromHtml(offer.getTeaser()));

        // Set full-text
        content.setText(Html.fromHtml(offer.getContent()));

        // Set micro logo : commercial operation
        if (offer.getCommercialOperation() != null && offer.getCommercialOperation().isDisplay()) {
            // Name and icon appear only when the operation exists and is flagged for display;
            // otherwise both are set to GONE so they take no space.
            commercial.setText(offer.getCommercialOperation().getName());
            ImageUtils.loadImageIntoView(getContext(), this.commercialLogo, offer.getCommercialOperation().getUrlIcon());
        }
        else {
            commercial.setVisibility(View.GONE);
            commercialLogo.setVisibility(View.GONE);
        }

        // Label eligibility
        if (offer.getEligibility() != null && offer.getEligibility().isDisplay()) {
            eligibility.setText(offer.getEligibility().getName());
            if (StringUtils.isNotEmpty(offer.getEligibility().getColor())) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
                // the color must be in a form it accepts, such as "#RRGGBB". With an empty color
                // the label keeps its default colors.
                eligibility.setBackgroundColor(Color.parseColor(offer.getEligibility().getColor()));
                eligibility.setTextColor(getResources().getColor(R.color.WHITE));
            }
        } else {
            eligibility.setVisibility(View.GONE);
        }

        // Hide button if offer is for all (or has no eligibility) and set relevant text otherwise
        if (offer.getEligibility() == null || offer.getEligibility().getCode() == OfferType.ALL.getCode()) {
            // A null eligibility or the ALL code means the offer is for everyone, so no loyalty
            // button is shown.
            button.setVisibility(View.GONE);
            /*
            Give the card the same bottom margin as its top margin when button is gone, to properly center offer.
            We need to wait for CardView's layout to be calculated before changing it.
             */
            cardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs on the first layout pass after registration, when the card's margins
                    // are known; copying the top margin to the bottom balances the space left by
                    // the hidden button.
                    ViewGroup.MarginLayoutParams params =
                            (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
                    params.bottomMargin = params.topMargin;
                    // requestLayout applies the new margin. The listener then removes itself, so
                    // the margin is set once and later layouts don't repeat it.
                    cardView.requestLayout();
                    // Remove listener to prevent being called in the future
                    cardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        else if (offer.getEligibility().getCode() == OfferType.FIDELITY_OFFERS.getCode()) {
            // Fidelity offers ask a disconnected user to subscribe; VIP offers below always get
            // the loyalty card label.
            if (ContainerActivity.isUserConnected()) {
                button.setText(getString(R.string.offers_button_show_loyaltycard));
            } else {
                button.setText(getString(R.string.offers_button_subscribe_to_see));
            }
        }
        else if (offer.getEligibility().getCode() == OfferType.VIP_FIDELITY_OFFERS.getCode()) {
            button.setText(getString(R.string.offers_button_show_loyaltycard));
        }
    }

    /**
     * Reads "myOffers" fresh, adds or removes this id, then writes the list back joined by ";".
     * Splitting an empty string yields one empty entry, so bookmarking id 42 from nothing stores
     * ";42", and unbookmarking it leaves [""], which stores "". remove drops only the first match.
     */
    @OnClick(R.id.offer_bookmark)
    public void switchBookmark() {
        String id = offer.getId();
        String prefs = settings.getString("myOffers", "");
        List<String> offers = new ArrayList<>(Arrays.asList(prefs.split(";")));
        if (isFavorite) {
            offers.remove(id);
            bookmark.setImageResource(R.drawable.ico_bookmark_empty);
            isFavorite = false;
            // The event label is the operation's generic name, the offer's generic name and the
            // sticker, joined by "/", with an empty first part when there is no operation.
            GAUtils.sendEvent(
                    getGATrackers(),
                    "Offers",
                    "UnFavorite",
                    (offer.getCommercialOperation() != null ? offer.getCommercialOperation().getGenericName() : "") + "/" +
                    offer.getGenericName() + "/" +
                    offer.getSticker());
        }
        else {
            offers.add(id);
            bookmark.setImageResource(R.drawable.ico_bookmark_full);
            isFavorite = true;
            GAUtils.sendEvent(
                    getGATrackers(),
                    "Offers",
                    "Favorite",
                    (offer.getCommercialOperation() != null ? offer.getCommercialOperation().getGenericName() : "") + "/" +
                    offer.getGenericName() + "/" +
                    offer.getSticker());
        }
        settings.edit().putString("myOffers", TextUtils.join(";", offers)).apply();
    }

    /**
     * A connected user gets FidCardFragment as the container's main fragment; anyone else is sent
     * to PreHomeActivity. The cast requires this fragment to be hosted by a ContainerActivity.
     */
    @OnClick(R.id.loyalty_button)
    public void showLoyaltyCard() {

        if (ContainerActivity.isUserConnected()) {
            URContainerFragment fragment = new FidCardFragment();
            ((ContainerActivity) getActivity()).changeMainFragment(fragment, true);
        }
        else {
            Intent intent = new Intent(getActivity(), PreHomeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Matches the offer id exactly against the ";"-split entries. It needs settings and offer set,
     * which loadOffer does before calling it.
     */
    public boolean isOfferBookmarked() {
        List<String> offers = Arrays.asList(settings
                .getString("myOffers", "")
                .split(";"));
        return offers.contains(offer.getId());
    }

}
