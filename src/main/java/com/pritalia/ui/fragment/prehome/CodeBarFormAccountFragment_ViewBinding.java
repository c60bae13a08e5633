/*
 * Connects the account form fragment's layout to its fields and click handlers, and removes them
 * in unbind. The constructor resolves the error text, background image, picture button, both
 * password fields and the submit button by id, throwing if any is absent. It installs debounced
 * listeners on the picture button, the submit button and the back button that call imageClick,
 * buttonClick and backClick. The three clickable views are kept here so unbind can detach their
 * listeners; a second unbind throws.
 */
package com.pritalia.ui.fragment.prehome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritalia.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CodeBarFormAccountFragment_ViewBinding<T extends CodeBarFormAccountFragment> implements Unbinder {
  protected T target;

  private View mimageView;

  private View mbuttonView;

  /**
   * The back button has no field on the fragment, so this reference is the only one unbind can use
   * to detach its listener.
   */
  private View backButtonView;

  @UiThread
  public CodeBarFormAccountFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.merror = Utils.findRequiredViewAsType(source, R.id.form_password_error, "field 'merror'", TextView.class);
    target.mbackground = Utils.findRequiredViewAsType(source, R.id.prehome_form_img, "field 'mbackground'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.prehome_form_img_button, "field 'mimage' and method 'imageClick'");
    target.mimage = Utils.castView(view, R.id.prehome_form_img_button, "field 'mimage'", CircleImageView.class);
    mimageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageClick();
      }
    });
    target.mpass = Utils.findRequiredViewAsType(source, R.id.prehome_form_password, "field 'mpass'", EditText.class);
    target.mpass2 = Utils.findRequiredViewAsType(source, R.id.prehome_form_password2, "field 'mpass2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.prehome_form_button, "field 'mbutton' and method 'buttonClick'");
    target.mbutton = Utils.castView(view, R.id.prehome_form_button, "field 'mbutton'", Button.class);
    mbuttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.buttonClick();
      }
    });
    // Looked up only to attach its listener, so the description names just the method.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.merror = null;
    target.mbackground = null;
    target.mimage = null;
    target.mpass = null;
    target.mpass2 = null;
    target.mbutton = null;

    mimageView.setOnClickListener(null);
    mimageView = null;
    mbuttonView.setOnClickListener(null);
    mbuttonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    // Nulling target makes any later unbind call throw.
    this.target = null;
  }
}
