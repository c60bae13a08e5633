/*
 * Shows the email sign-up form: it retitles a shared form layout, enables the email button only
 * while the typed text passes the email check, and asks the login service whether the address is
 * free. When the address is free it opens FormActivity with a new User holding the email and
 * finishes the current activity. When it is taken it reveals the error view. A card-scan button
 * opens CodeBarScannerFragment, but it is hidden unless the device's CPU ABI is listed in
 * SupportedArchitecture. All views are bound in afterSetContentView, so that must run before any
 * click handler can act.
 */
package com.pritalia.ui.fragment.prehome;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.pritalia.R;
import com.pritalia.datas.bean.User;
import com.pritalia.ui.activity.FormActivity;
import com.pritalia.ui.activity.PreHomeActivity;
import com.pritalia.ui.utils.StringUtils;

public class RegisterFragment extends ConnectionFragment {
    @BindView(R.id.form_email_button)
    TextView mbutton;
    @BindView(R.id.form_error)
    TextView merror;
    @BindView(R.id.form_email_register_input)
    EditText minput;
    @BindView(R.id.form_login_section)
    LinearLayout msection;
    @BindView(R.id.form_subtitle)
    TextView msubtitle;
    @BindView(R.id.form_title)
    TextView mtitle;

    @Override
    protected String getAnalyticsName() {
        return "My_Account/Sign_Up/Home";
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();

        final View v = getMainLayout();
        ButterKnife.bind(this, v);

        // The login part of the form is not used on the sign-up screen, so it is removed from the
        // layout flow rather than just made invisible.
        msection.setVisibility(View.GONE);

        mtitle.setText(R.string.prehome_form_register_title);
        msubtitle.setText(R.string.prehome_form_register_subtitle);
        // The button starts disabled so an empty field cannot be submitted. The text watcher below
        // is the only place that enables it again.
        mbutton.setClickable(false);
        minput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // implemented method, not used here
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every edit, so the button's clickable state, background and text
                // colour always follow the result of the latest check.
                if (StringUtils.isEmailValid(s.toString())) {
                    mbutton.setClickable(true);
                    mbutton.setBackgroundResource(R.drawable.btn_prehome_confirm);
                    mbutton.setTextColor(Color.WHITE);
                } else {
                    mbutton.setClickable(false);
                    mbutton.setBackgroundResource(R.drawable.btn_prehome_form);
                    mbutton.setTextColor(getResources().getColor(R.color.LIGHT_GREY));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // implemented method, not used here
            }
        });

        // hide card section if the device does not have supported architecture.
        if (!SupportedArchitecture.contains(Build.CPU_ABI)) {
            // Build.CPU_ABI must equal one of the enum names exactly. For example, "arm64-v8a"
            // matches neither "armeabi" nor "armeabi-v7a", so contains returns false and the card
            // field, its button and the divider are all hidden.
            findViewById(R.id.form_card).setVisibility(View.GONE);
            findViewById(R.id.form_card_button).setVisibility(View.GONE);
            findViewById(R.id.scan_card_section_divider).setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.form_card_button)
    void cardClick() {
        ((PreHomeActivity) getActivity()).changeMainFragment(new CodeBarScannerFragment(), true, true);
    }

    @OnClick(R.id.form_email_button)
    void emailClick() {
        final String email = minput.getText().toString();
        // hideProgress is called only on the success path. A non-zero error code is handed to
        // showWebServiceError instead.
        showProgress();
        gigyaManager.verifyLoginExist(email, new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse response, Object context) {
                if (response.getErrorCode() != 0) {
                    showWebServiceError(response.getErrorCode(), null);
                } else {
                    hideProgress();
                    // A missing "isAvailable" key reads as false, so the address is treated as
                    // taken and the error view is shown.
                    final boolean isAvailable = response.getData().getBool("isAvailable", false);

                    if (!isAvailable) {
                        merror.setVisibility(View.VISIBLE);
                    } else {
                        final Intent intent = new Intent(getActivity(), FormActivity.class);
                        final User tempCustomer = new User();
                        // The field is read again when the response arrives, rather than using the
                        // email value that was sent in the request.
                        tempCustomer.setEmail(minput.getText().toString());
                        intent.putExtra("user", tempCustomer);
                        // The origin extra tells FormActivity the user came through the email
                        // path.
                        intent.putExtra("origin", FormActivity.Origin.EMAIL.getName());
                        getActivity().startActivity(intent);
                        // Finishing the host activity removes it from the back stack, so Back from
                        // the form does not return here.
                        getActivity().finish();
                    }
                }
            }
        });
    }

    @OnClick(R.id.prehome_back_button)
    void backClick() {
        getActivity().onBackPressed();
    }

    public enum SupportedArchitecture {
        ARMEABI("armeabi"),
        ARMEABI_V7A("armeabi-v7a");

        SupportedArchitecture(final String name) {
            this.name = name;
        }

        private String name;

        private String getName(){
            return name;
        }

        /**
         * This is a linear scan over the two constants using equals. A null ABI string matches
         * nothing and gives false.
         */
        public static boolean contains(final String string) {
            boolean res = false;
            for (final SupportedArchitecture architecture : SupportedArchitecture.values()) {
                if (architecture.getName().equals(string)) {
                    res = true;
                    break;
                }
            }
            return res;
        }
    }

}
