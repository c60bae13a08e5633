package com.pritalia.ui.fragment.prehome;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritalia.R;
import com.pritalia.datas.bean.User;
import com.pritalia.ui.activity.FormActivity;
import com.pritalia.ui.fragment.common.URFragment;
import com.pritalia.ui.utils.StringUtils;

/**
 * The sign-up form of FormActivity (every origin but the card). For now it takes the login id and
 * password (email origin) and the two consents; the profile fields are laid out for the rest of
 * the form.
 */
public class FormFragment extends URFragment {

    @BindView(R.id.prehome_form_scroll) ScrollView mscroll;
    @BindView(R.id.form_picture_header) RelativeLayout mpicheader;
    @BindView(R.id.prehome_form_img) ImageView mbackground;
    @BindView(R.id.prehome_form_img_button) ImageView mimage;
    @BindView(R.id.prehome_form_img_placeholder) ImageView mplaceholder;
    @BindView(R.id.prehome_form_img_camera) ImageView mcamera;
    @BindView(R.id.form_social_header) TextView msocialheader;
    @BindView(R.id.prehome_form_pseudo) EditText mpseudo;
    @BindView(R.id.prehome_form_sexe) RadioGroup msexe;
    @BindView(R.id.prehome_form_lastname) EditText mnom;
    @BindView(R.id.prehome_form_firstname) EditText mprenom;
    @BindView(R.id.prehome_form_birthday) EditText mdate;
    @BindView(R.id.prehome_form_email) EditText memail;
    @BindView(R.id.prehome_form_postcode) EditText mzipcode;
    @BindView(R.id.prehome_form_address) LinearLayout madress;
    @BindView(R.id.prehome_form_city) EditText mcity;
    @BindView(R.id.prehome_form_street) EditText mstreet;
    @BindView(R.id.prehome_form_phone) EditText mtel;
    @BindView(R.id.form_id_layout) LinearLayout midlayout;
    @BindView(R.id.prehome_form_password) EditText mpass;
    @BindView(R.id.prehome_form_password2) EditText mpass2;
    @BindView(R.id.prehome_form_car_plate_layout) LinearLayout mcarPlateLayout;
    @BindView(R.id.prehome_form_car_plate) EditText mcarPlate;
    @BindView(R.id.prehome_form_vip_label) TextView mVIPLabel;
    @BindView(R.id.prehome_form_workers_layout) LinearLayout mworkers;
    @BindView(R.id.prehome_form_workers_company_layout) LinearLayout mcompanyLayout;
    @BindView(R.id.toggle_vip) CompoundButton mvip;
    @BindView(R.id.prehome_form_company) AutoCompleteTextView mcompany;
    @BindView(R.id.toggle_accept) CompoundButton mAccept;
    @BindView(R.id.cgu_link) TextView mCguText;
    @BindView(R.id.accept_cgu) CompoundButton mAcceptCgu;
    @BindView(R.id.confidentiality_link) TextView mConfidentialityText;
    @BindView(R.id.accept_confidentiality) CompoundButton mAcceptConfidentiality;
    @BindView(R.id.prehome_form_button) Button mButtonCreateAccount;
    @BindView(R.id.prehome_form_lastname_layout) TextInputLayout nomLayout;
    @BindView(R.id.prehome_form_firstname_layout) TextInputLayout prenomLayout;
    @BindView(R.id.prehome_form_birthday_layout) TextInputLayout dateLayout;
    @BindView(R.id.prehome_form_email_layout) TextInputLayout emailLayout;
    @BindView(R.id.prehome_form_postcode_layout) TextInputLayout zipCodeLayout;
    @BindView(R.id.prehome_form_phone_layout) TextInputLayout phoneLayout;
    @BindView(R.id.prehome_form_pseudo_layout) TextInputLayout pseudoLayout;
    @BindView(R.id.prehome_form_password_layout) TextInputLayout passwordLayout;
    @BindView(R.id.prehome_form_password2_layout) TextInputLayout password2Layout;
    @BindView(R.id.prehome_form_company_error) TextView companyError;
    @BindView(R.id.prehome_form_company_error_underline) View companyErrorLine;

    private User user;

    @Override
    public int getMainLayoutId() {
        return R.layout.prehome_form;
    }

    @Override
    protected void afterSetContentView() {
        ButterKnife.bind(this, getMainLayout());
        FormActivity activity = (FormActivity) getActivity();
        user = activity.getUser_2() != null ? activity.getUser_2() : new User();
        boolean social = activity.isFromSocialNetwork();
        msocialheader.setVisibility(social ? View.VISIBLE : View.GONE);
        midlayout.setVisibility(social ? View.GONE : View.VISIBLE);
        memail.setText(user.getEmail());
        mnom.setText(user.getLastName());
        mprenom.setText(user.getFirstName());
    }

    /**
     * @return true when the fields the sign-up needs are valid; each wrong one shows its error
     */
    private boolean verifForm() {
        boolean ok = true;
        String email = memail.getText().toString();
        emailLayout.setError(StringUtils.isEmailValid(email) ? null : getString(R.string.prehome_form_account_email_error));
        ok &= emailLayout.getError() == null;
        if (midlayout.getVisibility() == View.VISIBLE) {
            String pass = mpass.getText().toString();
            passwordLayout.setError(pass.length() >= 6 ? null : getString(R.string.prehome_form_account_password_too_short));
            password2Layout.setError(pass.equals(mpass2.getText().toString()) ? null
                    : getString(R.string.prehome_form_account_password_error));
            ok &= passwordLayout.getError() == null && password2Layout.getError() == null;
        }
        return ok && mAcceptCgu.isChecked() && mAcceptConfidentiality.isChecked();
    }

    @OnClick(R.id.prehome_form_button)
    void buttonClick() {
        if (verifForm()) {
            user.setEmail(memail.getText().toString());
            if (midlayout.getVisibility() == View.VISIBLE) {
                user.setPassword(mpass.getText().toString());
            }
            showProgress();
            ((FormActivity) getActivity()).setUser(user);
            ((FormActivity) getActivity()).checkSpecificLegalClause();
        }
    }

    // Not written yet (the registration issue): the picture dialog, the terms pages and the info
    // dialogs.
    @OnClick(R.id.prehome_form_img)
    void imageClick() {
    }

    @OnClick(R.id.cgu_link)
    void showCgu() {
    }

    @OnClick(R.id.confidentiality_link)
    void showConfidentiality() {
    }

    @OnClick(R.id.prehome_form_car_plate_info)
    void carPlateInfoClick() {
    }

    @OnClick(R.id.prehome_form_vip_info)
    void vipInfoClick() {
    }

    @OnClick(R.id.prehome_back_button)
    void backClick() {
        getActivity().onBackPressed();
    }
}
