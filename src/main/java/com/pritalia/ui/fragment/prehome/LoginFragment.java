/*
 * Shows the e-mail and password login screen and runs a two-stage sign-in: first through
 * gigyaManager, then through mdataManager.logUser using the UID that Gigya returns.
 * afterSetContentView binds the views and turns the shared form layout into a login form by hiding
 * its registration section and setting login titles. Both the login button and the keyboard's done
 * action go through emailClick. That method validates input locally, shows progress, and on full
 * success stores the customer and authorization on ContainerActivity and replaces the current
 * activity with it.
 */
package com.pritalia.ui.fragment.prehome;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.pritalia.R;
import com.pritalia.datas.bean.LoginResponse;
import com.pritalia.datas.bean.WebServiceError;
import com.pritalia.helper.Logger;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.activity.PreHomeActivity;
import com.pritalia.ui.utils.GAUtils;
import com.pritalia.ui.utils.GigyaManager;
import com.pritalia.ui.utils.StringUtils;
import com.pritalia.webservice.OrchestratorAPIService;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public class LoginFragment extends ConnectionFragment implements TextView.OnEditorActionListener {

    private static final Logger logger = Logger.getLogger(LoginFragment.class);

    /**
     * A single error label serves both invalid local input and rejected or unusable login
     * responses; emailClick hides it again before each new attempt.
     */
    @BindView(R.id.form_id_error)
    TextView merror;

    @BindView(R.id.form_title)
    TextView mtitle;

    @BindView(R.id.form_subtitle)
    TextView msubtitle;

    @BindView(R.id.form_register_section)
    LinearLayout msection;

    @BindView(R.id.form_email_login_input)
    EditText memail;

    @BindView(R.id.form_password_login_input)
    EditText mpassword;

    @Override
    protected String getAnalyticsName() {
        return "My_Account/Login/Home";
    }

    @Override
    protected void afterSetContentView() {
        // The parent call runs first so that getMainLayout() returns the layout before bind(); the
        // annotated fields stay null until bind() has run.
        super.afterSetContentView();
        View v = getMainLayout();
        ButterKnife.bind(this, v);
        msection.setVisibility(View.GONE);
        mtitle.setText(R.string.prehome_form_login_title);
        msubtitle.setText(R.string.prehome_form_login_subtitle);
        // Sends the password field's keyboard actions to onEditorAction, so pressing done submits
        // the form.
        mpassword.setOnEditorActionListener(this);
        mpassword.setTypeface(Typeface.DEFAULT);
    }

    @OnClick(R.id.form_login_button)
    void emailClick() {
        String email = memail.getText().toString();
        String password = mpassword.getText().toString();
        // This check runs before any network call, so a malformed e-mail or an empty password only
        // reveals the error label.
        if (StringUtils.isEmailInvalid(email) || StringUtils.isEmpty(password)) {
            merror.setVisibility(View.VISIBLE);
            return;
        }
        merror.setVisibility(View.GONE);
        showProgress();
        GAUtils.sendEvent(mGATrackers, "My_Account/Login", "Confirm", "email");
        // The callback runs when Gigya answers; an error code of 0 means success, and any other
        // code skips the backend stage.
        gigyaManager.loginWithEmail(email, password, new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse gsResponse, Object context) {
                int errorCode = gsResponse.getErrorCode();
                if (errorCode == 0) {
                    String id = null;
                    // If the response data cannot be parsed, id stays null, the preference write
                    // is skipped, and the empty-id branch below shows the error label.
                    try {
                        id = new JSONObject(gsResponse.getData().toJsonString()).optString("UID");
                        gigyaManager.setPreferences(id, GigyaManager.Provider.SITE.getName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (StringUtils.isNotEmpty(id)) {
                        // Backend stage: the Gigya session token and secret are sent together with
                        // the UID in exchange for a LoginResponse.
                        mdataManager.logUser(gigyaManager.getSessionToken(), gigyaManager.getSessionSecret(), id).subscribe(new Subscriber<LoginResponse>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideProgress();
                                // Defaults to 500 for failures that are not HTTP responses, such
                                // as a network error. For an HTTP failure the response status is
                                // used, and a status parsed from the error body takes precedence
                                // when present; for example, a 401 whose body carries status 423
                                // is reported as 423.
                                int code = HttpURLConnection.HTTP_INTERNAL_ERROR;
                                if (e instanceof HttpException) {
                                    code = ((HttpException) e).code();
                                    WebServiceError wsError = OrchestratorAPIService.Factory.getError((HttpException) e);
                                    if (wsError != null) {
                                        code = wsError.getStatus();
                                    }
                                }
                                showWebServiceError(code, null);
                            }

                            @Override
                            public void onNext(LoginResponse response) {
                                // User and token are stored before the activity starts so that
                                // ContainerActivity can read them. CLEAR_TOP with SINGLE_TOP
                                // reuses an existing ContainerActivity in the task instead of
                                // stacking a new one, and finish() removes this screen from the
                                // back stack.
                                ContainerActivity.setUser(response.getCustomer());
                                ContainerActivity.setToken(response.getSession().getAuthorization());
                                hideProgress();
                                Intent i = new Intent(getActivity(), ContainerActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(i);
                                getActivity().finish();
                            }
                        });

                    } else {
                        hideProgress();
                        merror.setVisibility(View.VISIBLE);
                    }
                } else {
                    logger.e("Requ\u00c3\u00aate \u00c3\u00a9chou\u00c3\u00a9e : email login" + gsResponse);
                    // invalid login credentials
                    if (errorCode == 403042) {
                        // Only this code is shown inline; every other Gigya code goes to the
                        // generic web-service error display instead.
                        hideProgress();
                        merror.setVisibility(View.VISIBLE);
                    } else {
                        showWebServiceError(errorCode, null);
                    }
                }
            }
        });
    }

    /**
     * Assumes the hosting activity is a PreHomeActivity; any other host makes the cast throw.
     */
    @OnClick(R.id.form_password_forgotten)
    void forgotClick() {
        ((PreHomeActivity) getActivity()).changeMainFragment(new ForgottenPasswordFragment(), true, true);
    }

    @OnClick(R.id.prehome_back_button)
    void backClick() {
        getActivity().onBackPressed();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // NEXT is a no-op and DONE submits the same way as the login button. Returning false in
        // every case leaves the keyboard's default handling in place, such as moving focus on
        // NEXT.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                break;
            case EditorInfo.IME_ACTION_DONE:
                logger.d("Click sur ok");
                emailClick();
                break;
        }
        return false;
    }
}
