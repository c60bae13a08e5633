/*
 * Fills the sign-up form from FormActivity's current user, or from a fresh User. For social
 * sign-ups, it hides the login block and the picture header. The car plate and worker sections
 * show only when the centre's Config enables them. When workers are enabled, company names load
 * through mdataManager and feed the company autocomplete. The create button runs verifForm, which
 * marks every wrong field at once; only a valid form is copied into the user and handed to
 * FormActivity with the picture URIs, after which checkSpecificLegalClause continues.
 */
package com.pritalia.ui.fragment.prehome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ArrayAdapter;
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
import com.pritalia.datas.Config;
import com.pritalia.datas.bean.Company;
import com.pritalia.datas.bean.User;
import com.pritalia.helper.Logger;
import com.pritalia.ui.activity.FormActivity;
import com.pritalia.ui.activity.PreHomeActivity;
import com.pritalia.ui.fragment.common.URFragment;
import com.pritalia.ui.utils.DateUtils;
import com.pritalia.ui.utils.GAUtils;
import com.pritalia.ui.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;

/**
 * The sign-up form of FormActivity (every origin but the card): profile, picture, login id and
 * password (not for social networks, whose picture is used instead), car plate, centre worker
 * (VIP) with a company, email opt-in and the two consents. A valid form goes on to the centre's
 * terms and the sign-up.
 */
public class FormFragment extends URFragment {

    private static final Logger logger = Logger.getLogger(FormFragment.class);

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

    /**
     * Set once in afterSetContentView and written only by buttonClick after a valid check.
     */
    private User user;
    /**
     * True for social sign-ups: then no password fields are shown, checked or stored.
     */
    private boolean social;
    /** Names of the centre's companies, once loaded. */
    private final List<String> companies = new ArrayList<>();

    @Override
    protected String getAnalyticsName() {
        return GAUtils.getAnalyticsNameWithParams("My_Account/Sign_Up/Form",
                getActivity().getIntent().getStringExtra(FormActivity.ORIGIN));
    }

    @Override
    public int getMainLayoutId() {
        return R.layout.prehome_form;
    }

    @Override
    protected void afterSetContentView() {
        // Views are bound first, because every field below is used right after.
        ButterKnife.bind(this, getMainLayout());
        FormActivity activity = (FormActivity) getActivity();
        // No user on the scanner's "register by form" path.
        user = activity.getCurrentUser() != null ? activity.getCurrentUser() : new User();
        social = activity.isFromSocialNetwork();
        msocialheader.setVisibility(social ? View.VISIBLE : View.GONE);
        midlayout.setVisibility(social ? View.GONE : View.VISIBLE);
        mpicheader.setVisibility(social ? View.GONE : View.VISIBLE);
        mpseudo.setText(user.getNickname());
        mnom.setText(user.getLastName());
        mprenom.setText(user.getFirstName());
        memail.setText(user.getEmail());
        mzipcode.setText(user.getCityCode());
        if (StringUtils.isNotEmpty(user.getBirthDate())) {
            // A stored birth date is converted with reverseFormatDate for display and converted
            // back the same way in buttonClick.
            mdate.setText(DateUtils.reverseFormatDate(user.getBirthDate()));
        }
        // Any gender other than "M" (case ignored), including none, preselects F.
        msexe.check("M".equalsIgnoreCase(user.getGender()) ? R.id.prehome_form_sexe_m : R.id.prehome_form_sexe_f);

        Config config = Config.getInstance();
        mcarPlateLayout.setVisibility(config.getHasSmartpark() ? View.VISIBLE : View.GONE);
        mworkers.setVisibility(config.getFidXebiaVip() ? View.VISIBLE : View.GONE);
        // The company field starts hidden and then follows the VIP toggle.
        mcompanyLayout.setVisibility(View.GONE);
        mvip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                mcompanyLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
            }
        });
        if (config.getFidXebiaVip()) {
            // Companies are fetched only when the worker section is shown.
            loadCompanies();
        }
    }

    private void loadCompanies() {
        mdataManager.getCompaniesList().subscribe(new Subscriber<List<Company>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logger.e("companies not loaded", e);
            }

            @Override
            public void onNext(List<Company> list) {
                // Replaces any earlier list. An empty result leaves no company that can pass the
                // check, so a checked VIP toggle then blocks the form.
                companies.clear();
                for (Company company : list) {
                    companies.add(company.getName());
                }
                // The adapter is set only when the company field is bound.
                if (mcompany != null) {
                    mcompany.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, companies));
                }
            }
        });
    }

    private static String text(EditText field) {
        // Returns the trimmed text, so a field holding only spaces counts as empty.
        return field.getText().toString().trim();
    }

    /** Sets the layout's error when wrong, clears it otherwise; returns ok. */
    private boolean check(TextInputLayout layout, boolean ok, int error) {
        // A null error clears any message left from an earlier attempt.
        layout.setError(ok ? null : getString(error));
        return ok;
    }

    /** A real day, dd/MM/yyyy, before today. */
    private static boolean isBirthDate(String date) {
        // Non-lenient parsing rejects days such as 31/02/2000 instead of rolling them over to
        // March.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        format.setLenient(false);
        try {
            // The regex first demands exactly two, two and four digits, so 1/2/2000 fails; a date
            // of today or later fails before(). For example, 15/06/1990 passes.
            return date.matches("\\d{2}/\\d{2}/\\d{4}") && format.parse(date).before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * @return true when every field is valid; each wrong one shows its error and the form scrolls
     * to the first
     */
    boolean verifForm() {
        // &= never short-circuits, so every check runs and every wrong field shows its error, not
        // only the first.
        boolean ok = check(nomLayout, !text(mnom).isEmpty(), R.string.form_error_required);
        ok &= check(prenomLayout, !text(mprenom).isEmpty(), R.string.form_error_required);
        ok &= check(dateLayout, isBirthDate(text(mdate)), R.string.form_error_birthday);
        ok &= check(emailLayout, StringUtils.isEmailValid(text(memail)), R.string.prehome_form_account_email_error);
        // The postcode must be 3 to 10 characters: a letter or digit first, then letters, digits,
        // spaces or hyphens. For example, 75001 and SW1A 1AA pass, and -1234 fails.
        ok &= check(zipCodeLayout, text(mzipcode).matches("[0-9A-Za-z][0-9A-Za-z -]{2,9}"), R.string.form_error_postcode);
        // The phone is optional. When given, it is an optional + followed by 8 to 15 digits or
        // spaces; for example, 0612345678 passes and 12345 fails.
        ok &= check(phoneLayout, text(mtel).isEmpty() || text(mtel).matches("\\+?[0-9 ]{8,15}"), R.string.form_error_phone);
        if (!social) {
            // The password is not trimmed, so spaces count toward the 6 characters and the repeat
            // must match exactly.
            String pass = mpass.getText().toString();
            ok &= check(passwordLayout, pass.length() >= 6, R.string.prehome_form_account_password_too_short);
            ok &= check(password2Layout, pass.equals(mpass2.getText().toString()), R.string.prehome_form_account_password_error);
        }
        // With VIP checked, the trimmed company must equal one of the loaded names exactly, case
        // included; with VIP unchecked, this check always passes.
        boolean company = !mvip.isChecked() || companies.contains(text(mcompany));
        // The company field shows its own error text and underline, rather than using a
        // TextInputLayout.
        companyError.setText(company ? null : getString(R.string.form_error_company));
        companyError.setVisibility(company ? View.GONE : View.VISIBLE);
        companyErrorLine.setVisibility(company ? View.GONE : View.VISIBLE);
        mAcceptCgu.setError(mAcceptCgu.isChecked() ? null : getString(R.string.form_error_consent));
        mAcceptConfidentiality.setError(mAcceptConfidentiality.isChecked() ? null : getString(R.string.form_error_consent));
        // The company and the two consents have no check call, so they are folded into the result
        // here.
        ok &= company && mAcceptCgu.isChecked() && mAcceptConfidentiality.isChecked();
        if (!ok) {
            // Scrolls to the top of the form.
            mscroll.scrollTo(0, 0);
        }
        return ok;
    }

    @OnClick(R.id.prehome_form_button)
    void buttonClick() {
        if (verifForm()) {
            // Copies every field. The company is kept only for VIP, and the password only outside
            // social sign-ups.
            user.setNickname(text(mpseudo));
            user.setGender(msexe.getCheckedRadioButtonId() == R.id.prehome_form_sexe_m ? "M" : "F");
            user.setLastName(text(mnom));
            user.setFirstName(text(mprenom));
            user.setBirthDate(DateUtils.reverseFormatDate(text(mdate)));
            user.setEmail(text(memail));
            user.setCityCode(text(mzipcode));
            user.setStreet(text(mstreet));
            user.setCity(text(mcity));
            user.setPhone(text(mtel));
            user.setCarPlate(text(mcarPlate));
            user.setVIP(mvip.isChecked());
            user.setCompany(mvip.isChecked() ? text(mcompany) : null);
            user.setOptinEmail(mAccept.isChecked());
            if (!social) {
                user.setPassword(mpass.getText().toString());
            }
            // The progress stays on while FormActivity continues with the legal clause.
            showProgress();
            FormActivity activity = (FormActivity) getActivity();
            activity.setUser(user);
            activity.setPictureUri(getImageUri());
            activity.setBackgroundUri(getBackgroundUri());
            // Called last, after the user and both picture URIs are set on the activity.
            activity.checkSpecificLegalClause();
        }
    }

    @OnClick(R.id.prehome_form_img)
    void imageClick() {
        // The last argument tells the dialog whether a picture is already chosen.
        showProfilePictureDialog(mbackground, mimage, mplaceholder, getImageUri() != null);
    }

    /**
     * url is a string resource holding the address, which opens in whatever app handles
     * ACTION_VIEW.
     */
    private void open(int url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(url))));
    }

    @OnClick(R.id.cgu_link)
    void showCgu() {
        open(R.string.form_cgu_url);
    }

    @OnClick(R.id.confidentiality_link)
    void showConfidentiality() {
        open(R.string.form_confidentiality_url);
    }

    private void info(int message) {
        new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    @OnClick(R.id.prehome_form_car_plate_info)
    void carPlateInfoClick() {
        info(R.string.form_car_plate_info);
    }

    @OnClick(R.id.prehome_form_vip_info)
    void vipInfoClick() {
        info(R.string.form_vip_info);
    }

    @OnClick(R.id.prehome_back_button)
    void backClick() {
        getActivity().onBackPressed();
    }

    /**
     * Back asks to stop the sign-up; Yes goes back to the pre-home screens.
     */
    @Override
    public boolean overrideBackPressed() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.prehome_dialog_title)
                .setMessage(R.string.prehome_stop_inscription)
                .setPositiveButton(R.string.label_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes starts PreHomeActivity and finishes the form activity; No only
                        // closes the dialog.
                        getActivity().startActivity(new Intent(getActivity(), PreHomeActivity.class));
                        getActivity().finish();
                    }
                })
                .setNegativeButton(R.string.label_no, null)
                .show();
        // Returning true marks the back press as handled, so the screen stays until Yes is chosen.
        return true;
    }
}
