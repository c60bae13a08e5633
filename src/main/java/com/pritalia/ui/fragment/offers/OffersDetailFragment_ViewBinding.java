/*
 * Connects OffersDetailFragment to its layout. The constructor finds each required view by id,
 * casts it to the field's type and assigns it to the fragment, and attaches click listeners to the
 * bookmark and loyalty button views that call switchBookmark and showLoyaltyCard. unbind clears
 * the fields and those listeners, and it can run only once.
 */
package com.pritalia.ui.fragment.offers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritalia.R;

public class OffersDetailFragment_ViewBinding<T extends OffersDetailFragment> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept so unbind can detach their listeners.
   */
  private View view2131624580;

  private View view2131624589;

  /**
   * Each required lookup throws when its id is absent from source, so every listed id must exist
   * in the layout.
   */
  @UiThread
  public OffersDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.cardView = Utils.findRequiredViewAsType(source, R.id.offer_cardview, "field 'cardView'", CardView.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.offer_logo, "field 'logo'", ImageView.class);
    // The bookmark view is found once, cast for the field and reused as the click target.
    view = Utils.findRequiredView(source, R.id.offer_bookmark, "field 'bookmark' and method 'switchBookmark'");
    target.bookmark = Utils.castView(view, R.id.offer_bookmark, "field 'bookmark'", ImageView.class);
    view2131624580 = view;
    // DebouncingOnClickListener forwards clicks to doClick, which calls back into the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchBookmark();
      }
    });
    target.validity = Utils.findRequiredViewAsType(source, R.id.offer_validity, "field 'validity'", TextView.class);
    target.storeName = Utils.findRequiredViewAsType(source, R.id.offer_store, "field 'storeName'", TextView.class);
    target.sticker = Utils.findRequiredViewAsType(source, R.id.offer_sticker, "field 'sticker'", TextView.class);
    target.teaser = Utils.findRequiredViewAsType(source, R.id.offer_teaser, "field 'teaser'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.offer_content, "field 'content'", TextView.class);
    target.commercialLogo = Utils.findRequiredViewAsType(source, R.id.offer_commercial_logo, "field 'commercialLogo'", ImageView.class);
    target.commercial = Utils.findRequiredViewAsType(source, R.id.offer_commercial, "field 'commercial'", TextView.class);
    target.eligibility = Utils.findRequiredViewAsType(source, R.id.offer_eligibility, "field 'eligibility'", TextView.class);
    view = Utils.findRequiredView(source, R.id.loyalty_button, "field 'button' and method 'showLoyaltyCard'");
    target.button = Utils.castView(view, R.id.loyalty_button, "field 'button'", Button.class);
    view2131624589 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLoyaltyCard();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cardView = null;
    target.logo = null;
    target.bookmark = null;
    target.validity = null;
    target.storeName = null;
    target.sticker = null;
    target.teaser = null;
    target.content = null;
    target.commercialLogo = null;
    target.commercial = null;
    target.eligibility = null;
    target.button = null;

    // Clearing the listeners drops the references their anonymous classes hold to the fragment.
    view2131624580.setOnClickListener(null);
    view2131624580 = null;
    view2131624589.setOnClickListener(null);
    view2131624589 = null;

    this.target = null;
  }
}
