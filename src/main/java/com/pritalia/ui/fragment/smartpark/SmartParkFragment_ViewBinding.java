/*
 * Extends the plan fragment binding with debounced confirm and cancel handlers for the smart-park
 * fragment. The parent's views are bound first, then the two button listeners are attached. On
 * unbind the parent's cleanup runs first, then the two button views held here are detached and
 * released.
 */
package com.pritalia.ui.fragment.smartpark;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritalia.R;
import com.pritalia.ui.fragment.plan.PlanFragment_ViewBinding;

public class SmartParkFragment_ViewBinding<T extends SmartParkFragment> extends PlanFragment_ViewBinding<T> {
  private View confirmButtonView;

  private View cancelButtonView;

  @UiThread
  public SmartParkFragment_ViewBinding(final T target, View source) {
    // Must run first so that the inherited fields and listeners are in place before this class
    // adds its own.
    super(target, source);

    View view;
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'confirmPlace'");
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmPlace();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'cancelPlace'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelPlace();
      }
    });
  }

  @Override
  public void unbind() {
    // The parent clears only its own bindings, so the two views below, which belong to this class,
    // are released afterwards.
    super.unbind();

    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
