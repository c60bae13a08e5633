/*
 * Binds TutoFragment's pager, page indicator and the three title and three subtitle views, which
 * are collected into ordered lists. It also attaches debouncing click listeners that call
 * registerClick, loginClick and laterClick. unbind nulls those fields, detaches the listeners and
 * clears target, so a second unbind throws.
 */
package com.pritalia.ui.fragment.prehome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritalia.R;
import com.viewpagerindicator.CirclePageIndicator;

public class TutoFragment_ViewBinding<T extends TutoFragment> implements Unbinder {
  /**
   * The target is protected so subclasses can read it. It is nulled at the end of unbind, which is
   * what the guard in unbind checks.
   */
  protected T target;

  /**
   * The button views are kept only so unbind can detach their listeners.
   */
  private View registerButtonView;

  private View loginButtonView;

  private View laterButtonView;

  @UiThread
  public TutoFragment_ViewBinding(final T target, final View source) {
    this.target = target;

    target.mpager = Utils.findRequiredViewAsType(source, R.id.tuto_pager, "field 'mpager'", ViewPager.class);
    target.mcircles = Utils.findRequiredViewAsType(source, R.id.tuto_circles, "field 'mcircles'", CirclePageIndicator.class);
    View view = Utils.findRequiredView(source, R.id.tuto_btn_register, "method 'registerClick'");
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tuto_btn_login, "method 'loginClick'");
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tuto_btn_later, "method 'laterClick'");
    laterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.laterClick();
      }
    });
    // The list order follows the ids 1, 2 and 3, which TutoFragment relies on when it indexes
    // titles and subtitles by page number.
    target.mtitles = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tuto_title1, "field 'mtitles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tuto_title2, "field 'mtitles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tuto_title3, "field 'mtitles'", TextView.class));
    target.msubtitles = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tuto_subtitle1, "field 'msubtitles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tuto_subtitle2, "field 'msubtitles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tuto_subtitle3, "field 'msubtitles'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    final T target = this.target;
    // A null target means unbind already ran, so a second call fails instead of touching views
    // that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mpager = null;
    target.mcircles = null;
    target.mtitles = null;
    target.msubtitles = null;

    // Detaching the listeners stops clicks from reaching the fragment after its fields are nulled.
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    laterButtonView.setOnClickListener(null);
    laterButtonView = null;

    this.target = null;
  }
}
