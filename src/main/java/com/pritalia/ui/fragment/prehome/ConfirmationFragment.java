/*
 * Reports the sign-up confirmation screen to analytics and, on its button, opens ContainerActivity
 * and finishes the current activity.
 */
package com.pritalia.ui.fragment.prehome;

import android.content.Intent;
import android.view.View;

import com.pritalia.R;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.fragment.common.URFragment;

/**
 * End of the sign-up: the account is made (user and token are set), the button opens the app.
 */
public class ConfirmationFragment extends URFragment {

    @Override
    protected String getAnalyticsName() {
        return "My_Account/Sign_Up/Confirmation";
    }

    @Override
    public int getMainLayoutId() {
        return R.layout.prehome_confirmation;
    }

    @Override
    protected void afterSetContentView() {
        findViewById(R.id.prehome_confirmation_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ContainerActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a running ContainerActivity and drops the
                // activities above it, instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }
}
