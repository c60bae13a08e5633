/*
 * Handles the password step of a sign-up flow run inside FormActivity. After binding, it takes the
 * activity's current user or a fresh one, and watches both password fields so the submit button is
 * clickable and cyan only while both are non-empty. On submit, verifForm checks length and
 * equality. If they pass, the password is set on the user, and the user plus both image URIs, when
 * a picture was chosen, are handed to the activity, which then runs its legal clause check. Back
 * asks for confirmation and, on yes, returns to PreHomeActivity.
 */
package com.pritalia.ui.fragment.prehome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritalia.R;
import com.pritalia.datas.bean.User;
import com.pritalia.helper.Logger;
import com.pritalia.ui.activity.FormActivity;
import com.pritalia.ui.activity.PreHomeActivity;
import com.pritalia.ui.fragment.common.URFragment;
import com.pritalia.ui.utils.GAUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class CodeBarFormAccountFragment extends URFragment {

    @Override
    protected String getAnalyticsName() {
        // The analytics name is built from the screen path with GA_ORIGIN passed as its parameter.
        return GAUtils.getAnalyticsNameWithParams("My_Account/Sign_Up/Form", GA_ORIGIN);
    }

    private static final Logger logger = Logger.getLogger(CodeBarFormAccountFragment.class);
    public static final String GA_ORIGIN = "card";
    @BindView(R.id.prehome_form_password)
    EditText mpass;
    @BindView(R.id.prehome_form_password2)
    EditText mpass2;

    @BindView(R.id.prehome_form_img_button)
    CircleImageView mimage;
    @BindView(R.id.prehome_form_button)
    Button mbutton;
    @BindView(R.id.prehome_form_img)
    ImageView mbackground;
    @BindView(R.id.form_password_error)
    TextView merror;

    private User user;

    @Override
    protected void afterSetContentView() {
        View v = getMainLayout();
        // Binding must run before anything below touches mpass, mpass2 or mbutton, which stay null
        // until then.
        ButterKnife.bind(this, v);
        // A new user when FormActivity has no user. buttonClick calls setPassword on it.
        user = ((FormActivity) getActivity()).getCurrentUser() != null ? ((FormActivity) getActivity()).getCurrentUser() : new User();
        mbutton.setClickable(false);
        // One watcher serves both fields, so typing in either re-evaluates the button from the
        // current contents of both.
        TextWatcher mwatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                toggleButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mpass.addTextChangedListener(mwatcher);
        mpass2.addTextChangedListener(mwatcher);

    }

    @Override
    public int getMainLayoutId() {
        return R.layout.prehome_codebar_form_account;
    }

    @OnClick(R.id.prehome_form_img_button)
    void imageClick() {
        // hasImage tells the dialog whether a picture is already set.
        showProfilePictureDialog(mbackground, mimage, null, hasImage());
    }

    @OnClick(R.id.prehome_form_button)
    void buttonClick() {
        if (verifForm()) {
            showProgress();
            // The password is read from mpass alone; verifForm has just proved that mpass2 holds
            // the same text.
            user.setPassword(mpass.getText().toString());
            ((FormActivity) getActivity()).setUser(user);
            // Without a background drawable, neither URI is passed to the activity.
            if (hasImage()) {
                ((FormActivity) getActivity()).setBackgroundUri(getBackgroundUri());
                ((FormActivity) getActivity()).setPictureUri(getImageUri());
            }
            ((FormActivity) getActivity()).checkSpecificLegalClause();
        }
    }

    public void toggleButton() {
        // Only non-emptiness is checked here; the length and match rules wait for verifForm.
        // Example: "abc" and "abd" turn the button cyan, but tapping it shows the too-short error.
        if (mpass.getText().length() > 0 && mpass2.getText().length() > 0) {
            mbutton.setClickable(true);
            mbutton.setBackgroundResource(R.drawable.btn_cyan);
        } else {
            mbutton.setClickable(false);
            mbutton.setBackgroundResource(R.drawable.btn_grey);
        }
    }

    public boolean verifForm() {
        boolean valid = false;
        // Length is tested before equality, so "12345" and "12345" report too short, while
        // "123456" and "123457" report the mismatch. Only two equal strings of six or more
        // characters return true and hide the error.
        if (mpass.getText().length() < 6 || mpass2.getText().length() < 6) {
            merror.setText(R.string.prehome_form_account_password_too_short);
            merror.setVisibility(View.VISIBLE);
        } else {
            if (!mpass.getText().toString().equals(mpass2.getText().toString())) {
                merror.setText(R.string.prehome_form_account_password_error);
                merror.setVisibility(View.VISIBLE);
            } else {
                valid = true;
                merror.setVisibility(View.GONE);
            }
        }
        return valid;
    }

    public boolean hasImage() {
        // A chosen picture is detected through the background image view holding a drawable.
        return !(mbackground.getDrawable() == null);
    }

    @OnClick(R.id.prehome_back_button)
    void backClick() {
        getActivity().onBackPressed();
    }

    @Override
    public boolean overrideBackPressed() {
        // Returns true whatever the user picks; leaving the form happens only in the Yes listener.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.prehome_dialog_title)
                .setMessage(R.string.prehome_stop_inscription)
                .setPositiveButton(R.string.label_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starting PreHomeActivity and finishing this activity drops the partly
                        // filled form.
                        Intent intent = new Intent(getActivity(), PreHomeActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                })
                .setNegativeButton(R.string.label_no, new DialogInterface.OnClickListener() {
                    // No only closes the dialog and leaves the form as it is.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
        return true;
    }

}
