/*
 * Displays the card number passed in the "codeBar" argument. On the button, it asks Datas for the
 * card holder of that number. On success, it opens FormActivity with the card-scanner origin and
 * the holder as the temporary customer, then finishes the current activity. On failure, it shows a
 * toast when offline and a web-service error otherwise.
 */
package com.pritalia.ui.fragment.prehome;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pritalia.R;
import com.pritalia.datas.Datas;
import com.pritalia.datas.bean.User;
import com.pritalia.datas.callback.DataAndErrorCallback;
import com.pritalia.ui.activity.FormActivity;
import com.pritalia.ui.fragment.common.URFragment;

/**
 * Shows the recognised loyalty card (argument "codeBar") and goes on to the card sign-up with the
 * card holder, whose numeric id is the card's.
 */
public class CodeBarValidationFragment extends URFragment {

    @Override
    public int getMainLayoutId() {
        return R.layout.prehome_codebar_validation;
    }

    @Override
    protected void afterSetContentView() {
        // The fragment needs arguments holding "codeBar"; a fragment made without arguments fails
        // here.
        final String codeBar = getArguments().getString("codeBar");
        ((TextView) findViewById(R.id.prehome_codebar_validation_number)).setText(codeBar);
        findViewById(R.id.prehome_codebar_validation_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress stays until one of the two callbacks runs.
                showProgress();
                Datas.getInstance().getCardHolder(getActivity(), codeBar, new DataAndErrorCallback<User>() {
                    @Override
                    public void dataLoaded(User holder) {
                        // The reply may arrive after the fragment is detached, when getActivity
                        // would return null, so both callbacks act only while isAdded is true.
                        if (isAdded()) {
                            hideProgress();
                            Intent intent = new Intent(getActivity(), FormActivity.class);
                            intent.putExtra(FormActivity.ORIGIN, FormActivity.Origin.CARD_SCANNER.getName());
                            intent.putExtra(FormActivity.TEMPORARY_CUSTOMER, holder);
                            startActivity(intent);
                            // Finishing the current activity means back from the form does not
                            // return to this screen.
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void dataLoadingFailed(boolean isInternetConnected, String errorMessage) {
                        if (isAdded()) {
                            hideProgress();
                            if (!isInternetConnected) {
                                Toast.makeText(getActivity(), R.string.prehome_codebar_toast_error, Toast.LENGTH_SHORT).show();
                            } else {
                                // Any failure while connected gets the same error code, 106.
                                showWebServiceError(106, null);
                            }
                        }
                    }
                });
            }
        });
    }
}
