/*
 * Binds WebviewFragment's title, WebView, loader and confirm button, and routes confirm and back
 * clicks through debouncing listeners to confirmClick and backClick. unbind nulls those fields,
 * detaches the listeners and clears target, so a second call throws.
 */
package com.pritalia.ui.fragment.prehome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritalia.R;

public class WebviewFragment_ViewBinding<T extends WebviewFragment> implements Unbinder {
  protected T target;

  private View confirmButtonView;

  private View backButtonView;

  @UiThread
  public WebviewFragment_ViewBinding(final T target, final View source) {
    this.target = target;

    target.mtitle = Utils.findRequiredViewAsType(source, R.id.prehome_title, "field 'mtitle'", TextView.class);
    target.mwebview = Utils.findRequiredViewAsType(source, R.id.prehome_webview, "field 'mwebview'", WebView.class);
    target.mloader = Utils.findRequiredViewAsType(source, R.id.prehome_loader, "field 'mloader'", ProgressBar.class);
    // One view serves both the mbutton field and the confirmClick handler, so it is found once and
    // then cast to Button.
    View view = Utils.findRequiredView(source, R.id.prehome_confirm_button, "field 'mbutton' and method 'confirmClick'");
    target.mbutton = Utils.castView(view, R.id.prehome_confirm_button, "field 'mbutton'", Button.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.prehome_back_button, "method 'backClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    final T target = this.target;
    // A null target means the bindings were already cleared, so the call fails instead of clearing
    // them again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mtitle = null;
    target.mwebview = null;
    target.mloader = null;
    target.mbutton = null;

    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    // Clearing the reference releases the fragment and arms the guard above against a repeat
    // unbind.
    this.target = null;
  }
}
