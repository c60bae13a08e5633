/*
 * Shows a legal-terms web page with a title and a confirm button inside FormActivity. The "URL"
 * argument is loaded, and its title and button texts switch to the second-screen set when it
 * equals the centre's second-screen terms URL. Confirm either opens another WebviewFragment for
 * the optional "nextURL" argument or, without one, shows progress and calls FormActivity.register.
 * The loader stays visible until the page finishes loading.
 */
package com.pritalia.ui.fragment.prehome;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritalia.R;
import com.pritalia.datas.Centre;
import com.pritalia.datas.bean.CenterInfo;
import com.pritalia.helper.Logger;
import com.pritalia.ui.activity.FormActivity;
import com.pritalia.ui.fragment.common.URFragment;
import com.pritalia.ui.utils.StringUtils;

public class WebviewFragment extends URFragment {

    private static final Logger logger = Logger.getLogger(WebviewFragment.class);

    @BindView(R.id.prehome_confirm_button)
    Button mbutton;

    @BindView(R.id.prehome_loader)
    ProgressBar mloader;
    @BindView(R.id.prehome_webview)
    WebView mwebview;
    @BindView(R.id.prehome_title)
    TextView mtitle;

    /**
     * This stays null when the "nextURL" argument is absent, which makes confirm start
     * registration.
     */
    private String nextURL;

    @Override
    protected void afterSetContentView() {
        final View v = getMainLayout();
        ButterKnife.bind(this, v);

        // The screen-1 texts are the default. They are replaced only when the loaded URL is the
        // centre's second-screen terms URL.
        String title = getString(R.string.specific_legal_clause_title_1);
        String button = getString(R.string.specific_legal_clause_button_1);

        // JavaScript is enabled for the loaded page. The client exists only to hide the loader
        // once loading finishes.
        mwebview.getSettings().setJavaScriptEnabled(true);
        mwebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                mloader.setVisibility(View.GONE);
            }
        });

        final Bundle arguments = getArguments();

        if (arguments != null) {
            if (arguments.containsKey("URL")) {
                final String url = arguments.getString("URL");

                final CenterInfo centerInfo = Centre.getInstance().getInfos();

                // Every condition must hold. For example, if the centre info is null or its
                // second-screen URL is empty, the screen-1 texts are kept.
                if (StringUtils.isNotEmpty(url) && centerInfo != null && centerInfo.hasSpecificTermsOfUseScreen2() && StringUtils.isNotEmpty(centerInfo.getUrlTermsOfUseSpecificScreen2())
                        && url.equals(centerInfo.getUrlTermsOfUseSpecificScreen2())) {
                    title = getString(R.string.specific_legal_clause_title_2);
                    button = getString(R.string.specific_legal_clause_button_2);
                }

                // The title and button texts are set only when a "URL" argument exists. Otherwise
                // the layout's own texts remain.
                mtitle.setText(title);
                mbutton.setText(button);

                logger.d("loading the URL : " + url);
                mwebview.loadUrl(url);
            }

            if (arguments.containsKey("nextURL")) {
                nextURL = arguments.getString("nextURL");
            }
        }
    }

    @Override
    public int getMainLayoutId() {
        return R.layout.prehome_webview;
    }

    @OnClick(R.id.prehome_back_button)
    void backClick() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.prehome_confirm_button)
    void confirmClick() {
        if (StringUtils.isNotEmpty(nextURL)) {
            // The new fragment receives only "URL" and no "nextURL", so its confirm button goes
            // straight to registration.
            final URFragment fragment = new WebviewFragment();
            final Bundle bundle = new Bundle();
            bundle.putString("URL", nextURL);
            fragment.setArguments(bundle);
            ((FormActivity) getActivity()).changeMainFragment(fragment, true, true);
        } else {
            // The progress indicator is shown here and is not hidden in this class.
            showProgress();
            ((FormActivity) getActivity()).register();
        }
    }
}
