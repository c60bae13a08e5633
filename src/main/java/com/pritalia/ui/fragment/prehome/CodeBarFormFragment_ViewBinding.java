/*
 * Sets up a CodeBarFormFragment's views. It stores the card number field in the target and routes
 * taps on two views to buttonClick and backClick through debouncing listeners. unbind reverses
 * this once, clearing the field and both listeners, and throws if called again.
 */
package com.pritalia.ui.fragment.prehome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritalia.R;

/**
 * Binds the card number field of a CodeBarFormFragment and wires its two click handlers. The check
 * button is the literal id of the fragment's @OnClick, pinned in res/values/public.xml.
 */
public class CodeBarFormFragment_ViewBinding<T extends CodeBarFormFragment> implements Unbinder {
  protected T target;

  /**
   * The view found by the literal id 2131624916, kept so that unbind can detach its listener.
   */
  private View view2131624916;

  private View backButtonView;

  @UiThread
  public CodeBarFormFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws when the view is absent, naming the field or method in the
    // message.
    target.mcodebar = Utils.findRequiredViewAsType(source, R.id.prehome_codebar_form_codeBar, "field 'mcodebar'", EditText.class);
    view = Utils.findRequiredView(source, 2131624916, "method 'buttonClick'");
    view2131624916 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.buttonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.prehome_back_button, "method 'backClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.backClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mcodebar = null;

    view2131624916.setOnClickListener(null);
    view2131624916 = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    // Clearing target last marks the binding as used up.
    this.target = null;
  }
}
