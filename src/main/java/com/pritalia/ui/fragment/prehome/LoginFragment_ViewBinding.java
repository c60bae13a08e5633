/*
 * Extends the ConnectionFragment binding for LoginFragment. The parent constructor sets up its
 * bindings first, then this class fills the login screen's fields and attaches debounced click
 * listeners to the login, forgotten-password and back views. unbind() clears these fields and
 * listeners in addition to the parent's.
 */
package com.pritalia.ui.fragment.prehome;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritalia.R;

public class LoginFragment_ViewBinding<T extends LoginFragment> extends ConnectionFragment_ViewBinding<T> {
  private View emailLoginButtonView;

  private View forgotPasswordView;

  private View backButtonView;

  @UiThread
  public LoginFragment_ViewBinding(final T target, View source) {
    // The parent's bindings are set up before any of the login-specific ones.
    super(target, source);

    target.msection = Utils.findRequiredViewAsType(source, R.id.form_register_section, "field 'msection'", LinearLayout.class);
    target.mtitle = Utils.findRequiredViewAsType(source, R.id.form_title, "field 'mtitle'", TextView.class);
    target.msubtitle = Utils.findRequiredViewAsType(source, R.id.form_subtitle, "field 'msubtitle'", TextView.class);
    target.memail = Utils.findRequiredViewAsType(source, R.id.form_email_login_input, "field 'memail'", EditText.class);
    target.mpassword = Utils.findRequiredViewAsType(source, R.id.form_password_login_input, "field 'mpassword'", EditText.class);
    target.merror = Utils.findRequiredViewAsType(source, R.id.form_id_error, "field 'merror'", TextView.class);
    // These three views get only a click handler and no field on the target; the private View
    // fields keep them so unbind() can detach the listeners.
    View view = Utils.findRequiredView(source, R.id.form_login_button, "method 'emailClick'");
    emailLoginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.emailClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.form_password_forgotten, "method 'forgotClick'");
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotClick();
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
  public void unbind() {
    // Read before super.unbind() so this method still has the fragment even if the parent clears
    // its own reference during that call.
    T target = this.target;

    super.unbind();

    target.msection = null;
    target.mtitle = null;
    target.msubtitle = null;
    target.memail = null;
    target.mpassword = null;
    target.merror = null;

    // The listeners are detached because each one captures target and would otherwise keep the
    // fragment reachable from the view.
    emailLoginButtonView.setOnClickListener(null);
    emailLoginButtonView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
