package com.pritalia.ui.fragment.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pritalia.R;
import com.pritalia.URApplication;
import com.pritalia.datas.DataManager;
import com.pritalia.ui.URScreenComponent;

import java.util.List;

/**
 * Base of the app's screens: inflates the main layout, then lets the subclass set it up; sends the
 * screen's analytics name when shown; progress and web service error dialogs.
 */
public abstract class URFragment extends Fragment implements URScreenComponent {

    protected DataManager mdataManager;
    protected List<Tracker> mGATrackers;
    private View mainLayout;
    private ProgressDialog progressDialog;

    /**
     * @return the screen name sent to Google Analytics, or null to send none
     */
    protected String getAnalyticsName() {
        return null;
    }

    /**
     * Called once the main layout is inflated (getMainLayout()).
     */
    protected abstract void afterSetContentView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        URApplication application = URApplication.get(context);
        mdataManager = application.getComponent().dataManager();
        mGATrackers = application.getGATrackers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainLayout = inflater.inflate(getMainLayoutId(), container, false);
        afterSetContentView();
        return mainLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        String name = getAnalyticsName();
        if (name != null) {
            for (Tracker tracker : mGATrackers) {
                tracker.setScreenName(name);
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
    }

    @Override
    public void onPause() {
        hideProgress();
        super.onPause();
    }

    public View getMainLayout() {
        return mainLayout;
    }

    public View findViewById(int id) {
        return mainLayout.findViewById(id);
    }

    public List<Tracker> getGATrackers() {
        return mGATrackers;
    }

    /**
     * @return true when the fragment handled the back press itself
     */
    public boolean overrideBackPressed() {
        return false;
    }

    public void showProgress() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.progress_message), true);
        }
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Hides the progress and shows the error of a web service or Gigya call with its code.
     */
    public void showWebServiceError(int code, DialogInterface.OnClickListener onOk) {
        hideProgress();
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.prehome_webservice_error_title)
                .setMessage(getString(R.string.prehome_webservice_error_message) + "\n"
                            + getString(R.string.prehome_webservice_error_code, code))
                .setCancelable(false)
                .setNeutralButton(android.R.string.ok, onOk)
                .show();
    }
}
