/*
 * Binds ForgottenPasswordFragment's email field and error text, and routes the submit and back
 * buttons to forgotClick and backClick through debouncing listeners. The two clicked views are
 * kept so unbind() can remove their listeners. unbind() also clears the fields and throws
 * IllegalStateException when called twice.
 */
package com.pritalia.ui.fragment.prehome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritalia.R;

public class ForgottenPasswordFragment_ViewBinding<T extends ForgottenPasswordFragment> implements Unbinder {
  protected T target;

  private View view2131624934;

  private View view2131624913;

  @UiThread
  public ForgottenPasswordFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also checks the view's type, so the layout must use an EditText for
    // this id and a TextView for the error.
    target.memail = Utils.findRequiredViewAsType(source, R.id.form_email_forgotten, "field 'memail'", EditText.class);
    target.merror = Utils.findRequiredViewAsType(source, R.id.form_error_forgotten, "field 'merror'", TextView.class);
    view = Utils.findRequiredView(source, R.id.form_password_forgotten, "method 'forgotClick'");
    view2131624934 = view;
    // Repeated taps in quick succession are dropped, so one press sends one reset request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.prehome_back_button, "method 'backClick'");
    view2131624913 = view;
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
    T target = this.target;
    // A null target means unbind() has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.memail = null;
    target.merror = null;

    // Detaching the listeners releases their references to the fragment.
    view2131624934.setOnClickListener(null);
    view2131624934 = null;
    view2131624913.setOnClickListener(null);
    view2131624913 = null;

    this.target = null;
  }
}
