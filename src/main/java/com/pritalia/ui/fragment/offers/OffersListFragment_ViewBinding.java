/*
 * Assigns OffersListFragment's five layout views by id in the constructor and sets them back to
 * null in unbind. No click handling is bound, and a second unbind throws IllegalStateException.
 */
package com.pritalia.ui.fragment.offers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritalia.R;

public class OffersListFragment_ViewBinding<T extends OffersListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public OffersListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.offers_recyclerview, "field 'recyclerView'", RecyclerView.class);
    // The empty views are plain Views, so no typed lookup is used.
    target.emptyViewAll = Utils.findRequiredView(source, R.id.emptyview_all, "field 'emptyViewAll'");
    target.emptyViewFavorites = Utils.findRequiredView(source, R.id.emptyview_favorite, "field 'emptyViewFavorites'");
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.emptyViewAll = null;
    target.emptyViewFavorites = null;
    target.tabLayout = null;

    this.target = null;
  }
}
