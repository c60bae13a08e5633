/*
 * Binds FidMainFragment's header layout and its two tab buttons from the source view. Taps on the
 * buttons go through DebouncingOnClickListener to actusClick and servicesClick. unbind clears the
 * fields and the listeners.
 */
package com.pritalia.ui.fragment.fidelite;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritalia.R;

public class FidMainFragment_ViewBinding<T extends FidMainFragment> implements Unbinder {
  protected T target;

  /**
   * The button views are kept so that unbind can remove their click listeners.
   */
  private View view2131624420;

  private View view2131624421;

  @UiThread
  public FidMainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field in its message, if the id is absent from source.
    target.mheader = Utils.findRequiredViewAsType(source, R.id.carte_fidelite_pager_header, "field 'mheader'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.carte_fidelite_actus, "field 'mactus' and method 'actusClick'");
    target.mactus = Utils.castView(view, R.id.carte_fidelite_actus, "field 'mactus'", Button.class);
    view2131624420 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actusClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.carte_fidelite_services, "field 'mservices' and method 'servicesClick'");
    target.mservices = Utils.castView(view, R.id.carte_fidelite_services, "field 'mservices'", Button.class);
    view2131624421 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.servicesClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mheader = null;
    target.mactus = null;
    target.mservices = null;

    view2131624420.setOnClickListener(null);
    view2131624420 = null;
    view2131624421.setOnClickListener(null);
    view2131624421 = null;

    this.target = null;
  }
}
