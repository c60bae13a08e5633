/*
 * Shows the names of the news items loaded through the data manager, under the news menu title.
 * The loader overlay appears before the request and is hidden when the request completes or fails,
 * so it does not stay up after an error.
 */
package com.pritalia.ui.fragment.actus;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pritalia.R;
import com.pritalia.datas.bean.ListWithCategoryResult;
import com.pritalia.datas.bean.News;
import com.pritalia.helper.Logger;
import com.pritalia.ui.fragment.common.URContainerFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * The news list, the container's first screen: each news item by its name.
 */
public class NewsFragment extends URContainerFragment {

    private static final Logger logger = Logger.getLogger(NewsFragment.class);

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.menu_news);
    }

    @Override
    public int getMainLayoutId() {
        return R.layout.fragment_name_list;
    }

    @Override
    protected void afterSetContentView() {
        showLoader();
        // This runs during onCreateView, after the main layout is inflated, so findViewById in
        // onNext finds the list in that layout.
        mdataManager.getNewsList().subscribe(new Subscriber<ListWithCategoryResult<News>>() {
            @Override
            public void onCompleted() {
                removeLoader();
            }

            @Override
            public void onError(Throwable e) {
                logger.e("Retrofit error : " + e);
                removeLoader();
            }

            @Override
            public void onNext(ListWithCategoryResult<News> result) {
                List<String> names = new ArrayList<>();
                // Only the names are shown, in the order the result gives them; the other news
                // fields are not used.
                for (News news : result.getItems()) {
                    names.add(news.getName());
                }
                ((ListView) findViewById(R.id.name_list)).setAdapter(
                        new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
            }
        });
    }
}
