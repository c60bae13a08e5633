/*
 * Connects ConnectionFragment's views and click handlers. The constructor looks up each required
 * view in source, assigns the three banner fields, and puts a DebouncingOnClickListener on five
 * buttons, each forwarding to its matching handler. Each clicked view is kept in a field so
 * unbind() can detach its listener. unbind() clears everything and throws if it is called a second
 * time.
 */
package com.pritalia.ui.fragment.prehome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritalia.R;

public class ConnectionFragment_ViewBinding<T extends ConnectionFragment> implements Unbinder {
  /**
   * Set to null by unbind(), which is how a second call is detected.
   */
  protected T target;

  /**
   * Each view field holds one clicked button so its listener can be removed in unbind().
   */
  private View view2131625017;

  private View view2131625020;

  private View view2131624981;

  private View view2131624982;

  private View view2131624983;

  @UiThread
  public ConnectionFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is absent from source, so the
    // layout must contain every bound id.
    target.recognitionLayout = Utils.findRequiredView(source, R.id.recognition, "field 'recognitionLayout'");
    target.recognitionUserName = Utils.findRequiredViewAsType(source, R.id.recognition_user_name, "field 'recognitionUserName'", TextView.class);
    target.recognitionText = Utils.findRequiredViewAsType(source, R.id.recognition_text, "field 'recognitionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.recognition_close, "method 'recognitionCloseClick'");
    view2131625017 = view;
    // The debouncing listener drops clicks that come in quick succession, so one tap starts one
    // card check or login.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recognitionCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.recognition_button, "method 'recognitionButtonClick'");
    view2131625020 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recognitionButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.form_facebook_button, "method 'facebookClick'");
    view2131624981 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.facebookClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.form_twitter_button, "method 'twitterClick'");
    view2131624982 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.twitterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.form_google_button, "method 'googleClick'");
    view2131624983 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.googleClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails loudly instead of silently doing nothing on a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls the fragment's view fields so it no longer refers to the torn-down view hierarchy.
    target.recognitionLayout = null;
    target.recognitionUserName = null;
    target.recognitionText = null;

    // Removing the listener also drops its reference to the target fragment.
    view2131625017.setOnClickListener(null);
    view2131625017 = null;
    view2131625020.setOnClickListener(null);
    view2131625020 = null;
    view2131624981.setOnClickListener(null);
    view2131624981 = null;
    view2131624982.setOnClickListener(null);
    view2131624982 = null;
    view2131624983.setOnClickListener(null);
    view2131624983 = null;

    this.target = null;
  }
}
