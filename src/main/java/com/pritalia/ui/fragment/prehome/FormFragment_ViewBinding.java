/*
 * Connects a FormFragment to the views of its inflated layout. The constructor looks up each
 * required view by resource id, stores it in the matching field of the target, and attaches
 * debounced click listeners that forward taps to the fragment's handler methods. The seven private
 * View fields keep exactly the views that got a listener, so unbind() can detach them later. The
 * constructor must run once, on the UI thread, after the layout exists. unbind() reverses it by
 * clearing the target's fields and then dropping the target itself, after which a second unbind()
 * call fails.
 */
package com.pritalia.ui.fragment.prehome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritalia.R;

/**
 * T is the bound fragment type, so a binding for a FormFragment subclass can reuse this
 * constructor and unbind() through super calls.
 */
public class FormFragment_ViewBinding<T extends FormFragment> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind(); a null value here is what marks the
   * bindings as already cleared.
   */
  protected T target;

  /**
   * Kept only so unbind() can remove the click listener; the same view object is also stored in
   * target.mbackground.
   */
  private View imageClickView;

  private View cguLinkView;

  private View confidentialityLinkView;

  private View createAccountButtonView;

  /**
   * Like the fields after it, this holds a view that has a click handler but no field on the
   * target, so it is the binding's only reference to that view.
   */
  private View carPlateInfoView;

  private View vipInfoView;

  private View backButtonView;

  @UiThread
  public FormFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call looks up the id under source and casts the view to the
    // given class. A missing or mismatched view throws, and the quoted text names the field in
    // that error. Every one of these ids must therefore exist in the layout passed in, or
    // construction fails partway through.
    target.mscroll = Utils.findRequiredViewAsType(source, R.id.prehome_form_scroll, "field 'mscroll'", ScrollView.class);
    target.mpicheader = Utils.findRequiredViewAsType(source, R.id.form_picture_header, "field 'mpicheader'", RelativeLayout.class);
    // A view that is both a field and a click target is looked up once with findRequiredView and
    // then cast for the field, so the field and the listener always refer to the same object; the
    // description names both uses.
    View view = Utils.findRequiredView(source, R.id.prehome_form_img, "field 'mbackground' and method 'imageClick'");
    target.mbackground = Utils.castView(view, R.id.prehome_form_img, "field 'mbackground'", ImageView.class);
    imageClickView = view;
    // DebouncingOnClickListener collapses rapid repeated clicks into a single call, so a quick
    // double tap runs imageClick() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener captures target, so the listener must be removed in unbind() or
        // the view would keep the fragment reachable.
        target.imageClick();
      }
    });
    target.mimage = Utils.findRequiredViewAsType(source, R.id.prehome_form_img_button, "field 'mimage'", ImageView.class);
    target.mplaceholder = Utils.findRequiredViewAsType(source, R.id.prehome_form_img_placeholder, "field 'mplaceholder'", ImageView.class);
    target.mcamera = Utils.findRequiredViewAsType(source, R.id.prehome_form_img_camera, "field 'mcamera'", ImageView.class);
    target.msocialheader = Utils.findRequiredViewAsType(source, R.id.form_social_header, "field 'msocialheader'", TextView.class);
    target.mpseudo = Utils.findRequiredViewAsType(source, R.id.prehome_form_pseudo, "field 'mpseudo'", EditText.class);
    target.msexe = Utils.findRequiredViewAsType(source, R.id.prehome_form_sexe, "field 'msexe'", RadioGroup.class);
    target.mnom = Utils.findRequiredViewAsType(source, R.id.prehome_form_lastname, "field 'mnom'", EditText.class);
    target.mprenom = Utils.findRequiredViewAsType(source, R.id.prehome_form_firstname, "field 'mprenom'", EditText.class);
    target.mdate = Utils.findRequiredViewAsType(source, R.id.prehome_form_birthday, "field 'mdate'", EditText.class);
    target.memail = Utils.findRequiredViewAsType(source, R.id.prehome_form_email, "field 'memail'", EditText.class);
    target.mzipcode = Utils.findRequiredViewAsType(source, R.id.prehome_form_postcode, "field 'mzipcode'", EditText.class);
    target.madress = Utils.findRequiredViewAsType(source, R.id.prehome_form_address, "field 'madress'", LinearLayout.class);
    target.mcity = Utils.findRequiredViewAsType(source, R.id.prehome_form_city, "field 'mcity'", EditText.class);
    target.mstreet = Utils.findRequiredViewAsType(source, R.id.prehome_form_street, "field 'mstreet'", EditText.class);
    target.mtel = Utils.findRequiredViewAsType(source, R.id.prehome_form_phone, "field 'mtel'", EditText.class);
    target.midlayout = Utils.findRequiredViewAsType(source, R.id.form_id_layout, "field 'midlayout'", LinearLayout.class);
    target.mpass = Utils.findRequiredViewAsType(source, R.id.prehome_form_password, "field 'mpass'", EditText.class);
    target.mpass2 = Utils.findRequiredViewAsType(source, R.id.prehome_form_password2, "field 'mpass2'", EditText.class);
    target.mcarPlateLayout = Utils.findRequiredViewAsType(source, R.id.prehome_form_car_plate_layout, "field 'mcarPlateLayout'", LinearLayout.class);
    target.mcarPlate = Utils.findRequiredViewAsType(source, R.id.prehome_form_car_plate, "field 'mcarPlate'", EditText.class);
    target.mVIPLabel = Utils.findRequiredViewAsType(source, R.id.prehome_form_vip_label, "field 'mVIPLabel'", TextView.class);
    target.mworkers = Utils.findRequiredViewAsType(source, R.id.prehome_form_workers_layout, "field 'mworkers'", LinearLayout.class);
    target.mcompanyLayout = Utils.findRequiredViewAsType(source, R.id.prehome_form_workers_company_layout, "field 'mcompanyLayout'", LinearLayout.class);
    target.mvip = Utils.findRequiredViewAsType(source, R.id.toggle_vip, "field 'mvip'", CompoundButton.class);
    target.mcompany = Utils.findRequiredViewAsType(source, R.id.prehome_form_company, "field 'mcompany'", AutoCompleteTextView.class);
    target.mAccept = Utils.findRequiredViewAsType(source, R.id.toggle_accept, "field 'mAccept'", CompoundButton.class);
    // The local view variable is reused for each click-bound view, so it is copied into a
    // dedicated field right after the lookup, before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.cgu_link, "field 'mCguText' and method 'showCgu'");
    target.mCguText = Utils.castView(view, R.id.cgu_link, "field 'mCguText'", TextView.class);
    cguLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCgu();
      }
    });
    target.mAcceptCgu = Utils.findRequiredViewAsType(source, R.id.accept_cgu, "field 'mAcceptCgu'", CompoundButton.class);
    view = Utils.findRequiredView(source, R.id.confidentiality_link, "field 'mConfidentialityText' and method 'showConfidentiality'");
    target.mConfidentialityText = Utils.castView(view, R.id.confidentiality_link, "field 'mConfidentialityText'", TextView.class);
    confidentialityLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showConfidentiality();
      }
    });
    target.mAcceptConfidentiality = Utils.findRequiredViewAsType(source, R.id.accept_confidentiality, "field 'mAcceptConfidentiality'", CompoundButton.class);
    view = Utils.findRequiredView(source, R.id.prehome_form_button, "field 'mButtonCreateAccount' and method 'buttonClick'");
    target.mButtonCreateAccount = Utils.castView(view, R.id.prehome_form_button, "field 'mButtonCreateAccount'", Button.class);
    createAccountButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClick();
      }
    });
    target.nomLayout = Utils.findRequiredViewAsType(source, R.id.prehome_form_lastname_layout, "field 'nomLayout'", TextInputLayout.class);
    target.prenomLayout = Utils.findRequiredViewAsType(source, R.id.prehome_form_firstname_layout, "field 'prenomLayout'", TextInputLayout.class);
    target.dateLayout = Utils.findRequiredViewAsType(source, R.id.prehome_form_birthday_layout, "field 'dateLayout'", TextInputLayout.class);
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.prehome_form_email_layout, "field 'emailLayout'", TextInputLayout.class);
    target.zipCodeLayout = Utils.findRequiredViewAsType(source, R.id.prehome_form_postcode_layout, "field 'zipCodeLayout'", TextInputLayout.class);
    target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.prehome_form_phone_layout, "field 'phoneLayout'", TextInputLayout.class);
    target.pseudoLayout = Utils.findRequiredViewAsType(source, R.id.prehome_form_pseudo_layout, "field 'pseudoLayout'", TextInputLayout.class);
    target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.prehome_form_password_layout, "field 'passwordLayout'", TextInputLayout.class);
    target.password2Layout = Utils.findRequiredViewAsType(source, R.id.prehome_form_password2_layout, "field 'password2Layout'", TextInputLayout.class);
    target.companyError = Utils.findRequiredViewAsType(source, R.id.prehome_form_company_error, "field 'companyError'", TextView.class);
    // No class argument is given here, so companyErrorLine is stored as a plain View and any
    // widget with this id is accepted.
    target.companyErrorLine = Utils.findRequiredView(source, R.id.prehome_form_company_error_underline, "field 'companyErrorLine'");
    // From here on, the views are bound only for their click method and the target gets no field
    // for them.
    view = Utils.findRequiredView(source, R.id.prehome_form_car_plate_info, "method 'carPlateInfoClick'");
    carPlateInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.carPlateInfoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.prehome_form_vip_info, "method 'vipInfoClick'");
    vipInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.vipInfoClick();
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

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // this.target is set to null as the very last step below, so any second call on the same
    // binding lands here and throws instead of reaching the already-nulled listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the target's view fields lets the fragment outlive its view hierarchy without
    // holding those views; fragment code that reads these fields after unbind() will see null.
    target.mscroll = null;
    target.mpicheader = null;
    target.mbackground = null;
    target.mimage = null;
    target.mplaceholder = null;
    target.mcamera = null;
    target.msocialheader = null;
    target.mpseudo = null;
    target.msexe = null;
    target.mnom = null;
    target.mprenom = null;
    target.mdate = null;
    target.memail = null;
    target.mzipcode = null;
    target.madress = null;
    target.mcity = null;
    target.mstreet = null;
    target.mtel = null;
    target.midlayout = null;
    target.mpass = null;
    target.mpass2 = null;
    target.mcarPlateLayout = null;
    target.mcarPlate = null;
    target.mVIPLabel = null;
    target.mworkers = null;
    target.mcompanyLayout = null;
    target.mvip = null;
    target.mcompany = null;
    target.mAccept = null;
    target.mCguText = null;
    target.mAcceptCgu = null;
    target.mConfidentialityText = null;
    target.mAcceptConfidentiality = null;
    target.mButtonCreateAccount = null;
    target.nomLayout = null;
    target.prenomLayout = null;
    target.dateLayout = null;
    target.emailLayout = null;
    target.zipCodeLayout = null;
    target.phoneLayout = null;
    target.pseudoLayout = null;
    target.passwordLayout = null;
    target.password2Layout = null;
    target.companyError = null;
    target.companyErrorLine = null;

    // Each listener is detached before its reference is dropped; otherwise the view would still
    // hold the listener and, through it, the fragment.
    imageClickView.setOnClickListener(null);
    imageClickView = null;
    cguLinkView.setOnClickListener(null);
    cguLinkView = null;
    confidentialityLinkView.setOnClickListener(null);
    confidentialityLinkView = null;
    createAccountButtonView.setOnClickListener(null);
    createAccountButtonView = null;
    carPlateInfoView.setOnClickListener(null);
    carPlateInfoView = null;
    vipInfoView.setOnClickListener(null);
    vipInfoView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    // Must stay last, because the guard at the top relies on it.
    this.target = null;
  }
}
