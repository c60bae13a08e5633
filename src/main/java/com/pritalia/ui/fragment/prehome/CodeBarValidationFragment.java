package com.pritalia.ui.fragment.prehome;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pritalia.R;
import com.pritalia.datas.bean.User;
import com.pritalia.ui.activity.FormActivity;
import com.pritalia.ui.fragment.common.URFragment;

/**
 * Shows the recognised loyalty card (argument "codeBar") and goes on to the card sign-up.
 */
public class CodeBarValidationFragment extends URFragment {

    @Override
    public int getMainLayoutId() {
        return R.layout.prehome_codebar_validation;
    }

    @Override
    protected void afterSetContentView() {
        final String codeBar = getArguments().getString("codeBar");
        ((TextView) findViewById(R.id.prehome_codebar_validation_number)).setText(codeBar);
        findViewById(R.id.prehome_codebar_validation_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = new User();
                user.setBarCode(codeBar);
                Intent intent = new Intent(getActivity(), FormActivity.class);
                intent.putExtra(FormActivity.ORIGIN, FormActivity.Origin.CARD_SCANNER.getName());
                intent.putExtra(FormActivity.TEMPORARY_CUSTOMER, user);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }
}
