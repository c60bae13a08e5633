/*
 * Sets up a CodeBarScannerFragment's views. It stores the camera frame in the target and routes
 * taps on three views to registerFormClick, codeFormClick and backClick through debouncing
 * listeners. Each view is kept in its own field so that unbind can remove its listener. unbind
 * works only once: it clears the frame, all three listeners and the target, and throws on a second
 * call.
 */
package com.pritalia.ui.fragment.prehome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritalia.R;

/**
 * Binds the camera frame of a CodeBarScannerFragment and wires its three click handlers. The
 * number-entry button is the literal id of the fragment's @OnClick, pinned in res/values/public.xml.
 */
public class CodeBarScannerFragment_ViewBinding<T extends CodeBarScannerFragment> implements Unbinder {
  protected T target;

  /**
   * The view found by the literal id 2131624916, held so that unbind can detach its listener.
   */
  private View view2131624916;

  private View registerFormView;

  private View backButtonView;

  @UiThread
  public CodeBarScannerFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws when the view is absent, naming the field or method in the
    // message.
    target.mcameraPreview = Utils.findRequiredViewAsType(source, R.id.prehome_codebar_camera_preview, "field 'mcameraPreview'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.prehome_codebar_register_form_button, "method 'registerFormClick'");
    registerFormView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.registerFormClick();
      }
    });
    view = Utils.findRequiredView(source, 2131624916, "method 'codeFormClick'");
    view2131624916 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.codeFormClick();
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

    target.mcameraPreview = null;

    registerFormView.setOnClickListener(null);
    registerFormView = null;
    view2131624916.setOnClickListener(null);
    view2131624916 = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    // Clearing target last marks the binding as used up.
    this.target = null;
  }
}
