/*
 * Lets the user type a loyalty card number and checks it with the server before moving on. An
 * empty entry shows the wrong-card dialog without any request. Otherwise Datas.getCardByNumber is
 * called: a reply of exactly "true" opens CodeBarValidationFragment with the number under
 * "codeBar", and any other reply shows the wrong-card dialog. A failed request shows a toast when
 * offline, or a web service error dialog when online. Only a Spanish default locale lets the field
 * take letters.
 */
package com.pritalia.ui.fragment.prehome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritalia.R;
import com.pritalia.datas.Datas;
import com.pritalia.datas.callback.DataAndErrorCallback;
import com.pritalia.ui.activity.PreHomeActivity;
import com.pritalia.ui.fragment.common.URFragment;
import com.pritalia.ui.utils.StringUtils;

import java.util.Locale;

public class CodeBarFormFragment extends URFragment {

    @Override
    protected String getAnalyticsName() {
        return "My_Account/Enter_loyalty_number";
    }

    @BindView(R.id.prehome_codebar_form_codeBar)
    EditText mcodebar;


    @Override
    protected void afterSetContentView() {
        View v = getMainLayout();
        ButterKnife.bind(this, v);
        // Allows to use alphanumeric characters in codebars in Spanish
        Locale appLocale = Locale.getDefault();
        // Both the locale and its language are null-checked before the comparison, so a missing
        // value keeps the layout's input type.
        if (appLocale != null && appLocale.getLanguage() != null) {
            if (appLocale.getLanguage().equals("es")) {
                mcodebar.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }
    }

    @Override
    public int getMainLayoutId() {
        return R.layout.prehome_codebar_form;
    }

    /**
     * The view is given by its numeric id; CodeBarScannerFragment binds codeFormClick to the same
     * id.
     */
    @OnClick(2131624916)
    void buttonClick() {
        // Final so the async callback can put this exact text into the next fragment's arguments.
        final String codebar = mcodebar.getText().toString();

        if (StringUtils.isEmpty(codebar)) {
            showBadCodebar();
        } else {
            showProgress();
            Datas.getInstance().getCardByNumber(getActivity(), codebar, new DataAndErrorCallback<String>() {
                public void dataLoadingFailed(boolean isInternetConnected, String errorMessage) {
                    // A failure that arrives after the fragment is detached is ignored, since
                    // toasts and dialogs need its activity.
                    if (isAdded()) {
                        if (!isInternetConnected) {
                            // Offline: progress is hidden and a short toast shown, leaving the
                            // user on the form to retry.
                            hideProgress();
                            Toast.makeText(getActivity(), getString(R.string.prehome_codebar_toast_error), Toast.LENGTH_SHORT).show();
                        } else {
                            // Online failure: the dialog's button asks PreHomeActivity for
                            // getFragmentFromTop(2).
                            showWebServiceError(106, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((PreHomeActivity) getActivity()).getFragmentFromTop(2);
                                }
                            });
                        }
                    }
                }

                @Override
                public void dataLoaded(String data) {
                    hideProgress();
                    // A reply that arrives after the fragment is detached is dropped, as a
                    // failure is: navigation and dialogs need an attached fragment.
                    if (!isAdded()) {
                        return;
                    }
                    // Exact, case-sensitive comparison: "True" and "false" both lead to the
                    // wrong-card dialog.
                    if (data.equals("true")) {
                        URFragment codeBarFragment = new CodeBarValidationFragment();
                        Bundle args = new Bundle();
                        args.putString("codeBar", codebar);
                        codeBarFragment.setArguments(args);
                        ((PreHomeActivity) getActivity()).changeMainFragment(codeBarFragment, true, true);
                    } else {
                        showBadCodebar();
                    }
                }
            });
        }
    }

    @OnClick(R.id.prehome_back_button)
    void backClick() {
        getActivity().onBackPressed();
    }

    public void showBadCodebar() {
        // Not cancelable, so the dialog closes only through OK. Its null listener just dismisses
        // it and leaves the entered text in place.
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.prehome_codebar_wrong_card_error_title))
                .setMessage(getString(R.string.prehome_codebar_wrong_card_error_message))
                .setCancelable(false)
                .setPositiveButton("OK", null).show();
    }
}
