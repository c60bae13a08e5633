/*
 * Binds RegisterFragment's views and click handlers on top of the parent binding, which super runs
 * first. The constructor looks up each required view, assigns the fragment's fields and installs
 * debouncing click listeners that call emailClick, cardClick or backClick. unbind reverses this:
 * it nulls the fields and detaches and drops each listener view.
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

public class RegisterFragment_ViewBinding<T extends RegisterFragment> extends ConnectionFragment_ViewBinding<T> {
  /**
   * The click-target views are kept only so unbind can detach their listeners.
   */
  private View emailButtonView;

  private View cardButtonView;

  private View backButtonView;

  @UiThread
  public RegisterFragment_ViewBinding(final T target, final View source) {
    super(target, source);

    target.msection = Utils.findRequiredViewAsType(source, R.id.form_login_section, "field 'msection'", LinearLayout.class);
    target.mtitle = Utils.findRequiredViewAsType(source, R.id.form_title, "field 'mtitle'", TextView.class);
    target.msubtitle = Utils.findRequiredViewAsType(source, R.id.form_subtitle, "field 'msubtitle'", TextView.class);
    target.minput = Utils.findRequiredViewAsType(source, R.id.form_email_register_input, "field 'minput'", EditText.class);
    target.merror = Utils.findRequiredViewAsType(source, R.id.form_error, "field 'merror'", TextView.class);
    // One view is both the mbutton field and the emailClick target, so it is looked up once and
    // then cast to TextView.
    View view = Utils.findRequiredView(source, R.id.form_email_button, "field 'mbutton' and method 'emailClick'");
    target.mbutton = Utils.castView(view, R.id.form_email_button, "field 'mbutton'", TextView.class);
    emailButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.emailClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.form_card_button, "method 'cardClick'");
    cardButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cardClick();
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
    // The target is copied to a local before super.unbind(), so the fields below can still be
    // cleared whatever the parent does to its own reference.
    final T target = this.target;

    super.unbind();

    target.msection = null;
    target.mtitle = null;
    target.msubtitle = null;
    target.minput = null;
    target.merror = null;
    target.mbutton = null;

    // Removing the listeners stops a late click from reaching a fragment whose fields have been
    // nulled.
    emailButtonView.setOnClickListener(null);
    emailButtonView = null;
    cardButtonView.setOnClickListener(null);
    cardButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
