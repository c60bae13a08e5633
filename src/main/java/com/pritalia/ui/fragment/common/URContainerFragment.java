package com.pritalia.ui.fragment.common;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.microsoft.azure.engagement.EngagementAgent;
import com.pritalia.R;
import com.pritalia.datas.DataManager;

/**
 * Base of the screens shown in the container: a title for the action bar, a loader over the
 * screen, the Engagement screen name, and the data bus for its @Subscribe methods while shown.
 */
public abstract class URContainerFragment extends URFragment {

    private ProgressBar loader;

    /**
     * @return the action bar title, or null to keep the current one
     */
    public String getTitle(Context context) {
        return null;
    }

    protected String getAnalyticsActivityName() {
        String name = getAnalyticsName();
        return name != null ? name : getClass().getSimpleName();
    }

    protected Bundle getAnalyticsActivityExtra() {
        return new Bundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loader = new ProgressBar(inflater.getContext());
        loader.setId(R.id.container_loader);
        loader.setVisibility(View.GONE);
        View main = super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.addView(main);
        frame.addView(loader, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    public void showLoader() {
        loader.setVisibility(View.VISIBLE);
    }

    public void removeLoader() {
        loader.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        DataManager.getBus().register(this);
        String title = getTitle(getActivity());
        if (title != null && getParentFragment() == null) {
            getActivity().setTitle(title);
        }
        EngagementAgent.getInstance(getActivity())
                .startActivity(getActivity(), getAnalyticsActivityName(), getAnalyticsActivityExtra());
    }

    @Override
    public void onPause() {
        DataManager.getBus().unregister(this);
        super.onPause();
    }
}
