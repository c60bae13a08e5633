/*
 * Password-reset screen. forgotClick checks the typed email locally; when it is valid, it asks
 * GigyaManager to send a reset and shows progress until the response arrives. A failed reset shows
 * an inline error in merror. A successful one opens a dialog that cannot be dismissed, whose OK
 * button pops this fragment off PreHomeActivity. The back button logs a cancel event and hands
 * over to the activity's back handling.
 */
package com.pritalia.ui.fragment.prehome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.pritalia.R;
import com.pritalia.helper.Logger;
import com.pritalia.ui.activity.PreHomeActivity;
import com.pritalia.ui.fragment.common.URFragment;
import com.pritalia.ui.utils.GAUtils;
import com.pritalia.ui.utils.GigyaManager;
import com.pritalia.ui.utils.StringUtils;

public class ForgottenPasswordFragment extends URFragment {

	private static final Logger logger = Logger.getLogger(ForgottenPasswordFragment.class);

	@BindView(R.id.form_email_forgotten) EditText memail;
	@BindView(R.id.form_error_forgotten) TextView merror;

	/**
	 * Set in afterSetContentView, which must run before forgotClick.
	 */
	GigyaManager gigyaManager;

	@Override
	protected String getAnalyticsName() {
		return "My_Account/Password_Recovery";
	}

	@Override
	protected void afterSetContentView() {
		View view = getMainLayout();
		ButterKnife.bind(this, view);
		gigyaManager = GigyaManager.getInstance(getActivity());
	}

	@Override
	public int getMainLayoutId() {
		return R.layout.prehome_forgotten_password;
	}

	@OnClick(R.id.form_password_forgotten)
	void forgotClick() {
		String email = memail.getText().toString();
		// An empty email and a malformed one both take the else branch with the same message, and
		// no request is sent.
		if (!StringUtils.isEmpty(email) && !StringUtils.isEmailInvalid(email)) {
			merror.setVisibility(View.GONE);
			// The event is sent before the request, so it counts attempts rather than successful
			// resets.
			GAUtils.sendEvent(mGATrackers, "My_Account/Login", "Password_Reinitiate/Confirm", "");

			showProgress();

			gigyaManager.forgotPassword(email, new GSResponseListener() {
				@Override
				public void onGSResponse(String method, GSResponse gsResponse, Object context) {
					// Progress is hidden first so that it goes away on both outcomes.
					hideProgress();
					if (gsResponse.getErrorCode() != 0) {
						logger.d("Requête échouée : " + "Reset password" + gsResponse);
						merror.setText(R.string.prehome_forgotten_password_error);
						merror.setVisibility(View.VISIBLE);
					}
					else if (isAdded()) {
						merror.setVisibility(View.GONE);
						new AlertDialog.Builder(getActivity())
								.setTitle(R.string.prehome_forgotten_password_dialog_title)
								.setMessage(R.string.prehome_forgotten_password_dialog_message)
								.setCancelable(false)
								.setNeutralButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										((PreHomeActivity) getActivity()).popLastFragment();
									}
								})
								.show();
					}
				}
			});
		}
		else {
			merror.setText(R.string.prehome_form_account_email_error);
			merror.setVisibility(View.VISIBLE);
		}
	}

	@OnClick(R.id.prehome_back_button)
	void backClick() {
		GAUtils.sendEvent(mGATrackers, "My_Account/Login", "Password_Reinitiate/Cancel", "");
		getActivity().onBackPressed();
	}
}
