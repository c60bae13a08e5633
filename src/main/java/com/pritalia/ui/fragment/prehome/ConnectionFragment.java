/*
 * Runs the pre-home login screen: it binds the recognition banner and the social login buttons,
 * and when a card number is stored in shared preferences it slides the banner in with the stored
 * first and last name. The banner's button checks that card through Datas; a "true" reply opens
 * CodeBarValidationFragment with the number, and any other reply clears the stored preferences.
 * Each social button calls login(), which signs in through GigyaManager, stores the returned UID,
 * then sends the session token and secret to mdataManager.logUser. The resulting LoginResponse
 * decides between the account form and the main container. afterSetContentView must run before any
 * click, since it sets gigyaManager, sharedPreferences and numeroCarte.
 */
package com.pritalia.ui.fragment.prehome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.pritalia.R;
import com.pritalia.datas.Datas;
import com.pritalia.datas.bean.LoginResponse;
import com.pritalia.datas.bean.User;
import com.pritalia.datas.bean.WebServiceError;
import com.pritalia.datas.callback.DataAndErrorCallback;
import com.pritalia.helper.Logger;
import com.pritalia.helper.Utils;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.activity.FormActivity;
import com.pritalia.ui.activity.PreHomeActivity;
import com.pritalia.ui.fragment.common.URFragment;
import com.pritalia.ui.utils.GAUtils;
import com.pritalia.ui.utils.GigyaManager;
import com.pritalia.ui.utils.StringUtils;
import com.pritalia.webservice.OrchestratorAPIService;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class ConnectionFragment extends URFragment {

	private static final Logger LOGGER = Logger.getLogger(ConnectionFragment.class);

	/**
	 * Activity-wide instance, set in afterSetContentView and used by login() for the social
	 * sign-in and the session credentials.
	 */
	protected GigyaManager gigyaManager;

	/**
	 * Card number read from preferences; it is the empty string when none is stored, which keeps
	 * the banner hidden.
	 */
	private String numeroCarte;
	/**
	 * Kept as a field so the card check can clear every stored entry when the card is refused.
	 */
	private SharedPreferences sharedPreferences;

	@BindView(R.id.recognition) View recognitionLayout;
	@BindView(R.id.recognition_user_name) TextView recognitionUserName;
	@BindView(R.id.recognition_text) TextView recognitionText;

	@Override
	protected void afterSetContentView() {
		View view = getMainLayout();
		// Binding must come first, because the recognition views stay null until ButterKnife fills
		// them.
		ButterKnife.bind(this, view);

		gigyaManager = GigyaManager.getInstance(getActivity());

		sharedPreferences = getActivity().getSharedPreferences("com.pritalia.fidelite.SHARED_PREF", Context.MODE_PRIVATE);
		numeroCarte = sharedPreferences.getString("com.pritalia.fidelite.SHARED_PREF_CARD_NUMBER", "");

		// Only a non-empty stored card number shows the banner; otherwise it keeps the visibility
		// set in the layout.
		if (StringUtils.isNotEmpty(numeroCarte)) {

			Animation showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
			// The slide-up waits 1000 ms after being started, and setFillAfter keeps the banner at
			// its end position instead of snapping back.
			showAnimation.setStartOffset(1000);
			showAnimation.setFillAfter(true);

			String prenom = sharedPreferences.getString("com.pritalia.fidelite.SHARED_PREF_FIRST_NAME", "");
			String nom = sharedPreferences.getString("com.pritalia.fidelite.SHARED_PREF_LAST_NAME", "");

			LOGGER.d("Ancien user 3.1 fid detecté : " + prenom + " " + nom);
			recognitionUserName.setText(prenom + " " + nom);

			// The format string receives the app name as its only argument.
			String message = String.format(getString(R.string.prehome_recognition_text), getString(R.string.pritalia_app_name));
			recognitionText.setText(message);

			recognitionLayout.setVisibility(View.VISIBLE);
			recognitionLayout.startAnimation(showAnimation);
		}
	}

	@Override
	public int getMainLayoutId() {
		return R.layout.prehome_login;
	}

	@OnClick(R.id.recognition_close)
	void recognitionCloseClick() {
		// The visibility check stops a tap before the banner is shown, or after it is gone, from
		// replaying the slide-down.
		if (recognitionLayout != null && recognitionLayout.getVisibility() == View.VISIBLE) {
			Animation hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
			hideAnimation.setFillAfter(true);

			hideAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) { }

				@Override
				public void onAnimationRepeat(Animation animation) { }

				@Override
				public void onAnimationEnd(Animation animation) {
					// Removes the animation held by fillAfter before hiding, so the view does not
					// keep it attached once gone.
					recognitionLayout.clearAnimation();
					recognitionLayout.setVisibility(View.GONE);
				}
			});

			recognitionLayout.startAnimation(hideAnimation);
		}
	}

	@OnClick(R.id.recognition_button)
	void recognitionButtonClick() {
		// Because of the same visibility guard, the card is checked only while the banner is on
		// screen.
		if (recognitionLayout != null && recognitionLayout.getVisibility() == View.VISIBLE) {

			Datas.getInstance().getCardByNumber(getActivity(), numeroCarte, new DataAndErrorCallback<String>() {
				@Override
				public void dataLoadingFailed(boolean isInternetConnected, String errorMessage) {
					// A failure that arrives after the fragment is detached has no activity to
					// show its toast in.
					if (isAdded()) {
						Toast.makeText(getActivity(), R.string.prehome_webservice_error_message, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void dataLoaded(String cardResponse) {
					// The reply may arrive after the fragment is detached; isAdded prevents
					// getString and getActivity calls on a detached fragment.
					if (isAdded()) {
						// Only the exact string "true" counts as a valid card; any other reply
						// takes the refusal path.
						if (cardResponse.equals("true")) {
							URFragment codeBarFragment = new CodeBarValidationFragment();
                            Bundle extra = new Bundle();
                            // The code-bar screen reads the card number under the "codeBar" key.
                            extra.putString("codeBar", numeroCarte);
                            codeBarFragment.setArguments(extra);
							((PreHomeActivity) getActivity()).changeMainFragment(codeBarFragment, true, true);
						}
						else {
							// The toast is skipped when the error string resource is empty.
							if (StringUtils.isNotEmpty(getString(R.string.prehome_recognition_error))) {
								Toast.makeText(getActivity(), R.string.prehome_recognition_error, Toast.LENGTH_SHORT).show();
							}

							// Clearing the whole preference file removes the card number and the
							// names together, so the banner stays hidden on the next
							// afterSetContentView.
							sharedPreferences.edit().clear().apply();
						}
					}
				}
			});

		}
	}

    @OnClick(R.id.form_facebook_button)
    void facebookClick() {
        login(GigyaManager.Provider.FACEBOOK);
        // The analytics event is sent right after the login starts, without waiting for its
        // result.
        GAUtils.sendEvent(mGATrackers, "My_Account/Login", "Select", GigyaManager.Provider.FACEBOOK.getName());
    }

    @OnClick(R.id.form_twitter_button)
    void twitterClick() {
        login(GigyaManager.Provider.TWITTER);
        GAUtils.sendEvent(mGATrackers, "My_Account/Login", "Select", GigyaManager.Provider.TWITTER.getName());
    }

    @OnClick(R.id.form_google_button)
    void googleClick() {
        login(GigyaManager.Provider.GOOGLE);
        GAUtils.sendEvent(mGATrackers, "My_Account/Login", "Select", GigyaManager.Provider.GOOGLE.getName());
    }

    /**
     * Runs a two-step sign-in: a social login through GigyaManager, then a server login using the
     * resulting session and UID.
     */
    private void login(final GigyaManager.Provider provider) {
		gigyaManager.loginWithSocialService(provider, new GSResponseListener() {
			@Override
			public void onGSResponse(String method, GSResponse gsResponse, Object context) {
				// A non-zero code means the social login failed, including when the user cancelled
				// it.
				if (gsResponse.getErrorCode() != 0) {
                    int errorCode = gsResponse.getErrorCode();
					LOGGER.e("Requête échouée : " + "loginWithSocialService" + gsResponse);

                    // No dialog when the user or the operation cancelled
                    if (errorCode != GigyaManager.GIGYA_ERROR_USER_CANCELED && errorCode != GigyaManager.GIGYA_ERROR_OPERATION_CANCELED) {
						AlertDialog dialog = new AlertDialog.Builder(getActivity())
								.setTitle(R.string.prehome_webservice_error_title)
								.setCancelable(true)
								.setNeutralButton("OK", null)
								.create();
						// Message priority is: no connection first, then an email already in use,
						// then the generic message with the code.
						if (!Utils.isInternetConnected(getActivity())) {
							dialog.setMessage(getString(R.string.label_error_internet_no_connection));
						}
						else if (errorCode == GigyaManager.GIGYA_ERROR_EMAIL_ALREADY_EXISTS) {
							dialog.setMessage(getString(R.string.customer_creation_email_already_exists));
						}
						else {
							dialog.setMessage(getString(R.string.prehome_webservice_error_message)
									+ "\n" + getString(R.string.prehome_webservice_error_code, errorCode));
						}

						dialog.show();
					}

					// Progress is hidden whether or not a dialog was shown.
					hideProgress();
				}
				else {
					try {
						// optString returns an empty string when "UID" is absent, and a payload
						// that cannot be parsed goes to the JSONException branch.
						String gigyaId = new JSONObject(gsResponse.getData().toJsonString()).optString("UID");
						// Stores the UID and provider name before the server call.
						gigyaManager.setPreferences(gigyaId, provider.getName());

						mdataManager.logUser(gigyaManager.getSessionToken(), gigyaManager.getSessionSecret(), gigyaId)
								.subscribe(new Subscriber<LoginResponse>() {
									@Override
									public void onCompleted() { }

									@Override
									public void onError(Throwable error) {
										LOGGER.e("onError", error);

										hideProgress();

										// Non-HTTP failures are reported as 500. For an HTTP
										// error, a WebServiceError returned by getError takes
										// precedence: a 400 response whose error carries status
										// 409 is shown as 409.
										int errorCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
										if (error instanceof HttpException) {
											errorCode = ((HttpException) error).code();
                                            WebServiceError webServiceError = OrchestratorAPIService.Factory.getError((HttpException) error);
                                            if (webServiceError != null) {
												errorCode = webServiceError.getStatus();
                                            }
										}

										showWebServiceError(errorCode, null);
									}

									@Override
									public void onNext(LoginResponse loginResponse) {
										LoginResponse.GigyaSession session = loginResponse.getSession();
										User user = loginResponse.getCustomer();
										// An empty customer id sends the user to FormActivity with
										// the user and the provider name, and closes this
										// activity.
										if (StringUtils.isEmpty(user.getCustomerId())) {
											Intent intent = new Intent(getActivity(), FormActivity.class);
											intent.putExtra("user", user);
											intent.putExtra("origin", provider.getName());
											getActivity().startActivity(intent);
											getActivity().finish();
										}
										else {
											// User and token are set on ContainerActivity before
											// it starts, so they are available when the container
											// opens.
											ContainerActivity.setUser(user);
											ContainerActivity.setToken(session.getAuthorization());

                                            hideProgress();

											Intent intent = new Intent(getActivity(), ContainerActivity.class);
                                            startActivity(intent);
											getActivity().finish();
										}
									}
								});
					}
					catch (JSONException e) {
						e.printStackTrace();
						hideProgress();
					}
				}
			}
		});
	}

}
