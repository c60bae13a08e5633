/*
 * Loads the service list from the data manager once the layout is in place and fills the name list
 * from each emitted result. A loader covers the screen from the request until the stream completes
 * or fails. The loyalty flag is read once from the arguments before subscribing, so every callback
 * applies the same filter.
 */
package com.pritalia.ui.fragment.services;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pritalia.R;
import com.pritalia.datas.bean.ListWithCategoryResult;
import com.pritalia.datas.bean.Service;
import com.pritalia.helper.Logger;
import com.pritalia.ui.fragment.common.URContainerFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * The mall's services by name. With the boolean argument "SERVICE_FID" only the loyalty services
 * (non-zero eligibility) are listed.
 */
public class ServicesFragment extends URContainerFragment {

    private static final Logger logger = Logger.getLogger(ServicesFragment.class);

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.menu_services);
    }

    @Override
    public int getMainLayoutId() {
        return R.layout.fragment_name_list;
    }

    @Override
    protected void afterSetContentView() {
        // Missing arguments count as false, so the full list is shown.
        final boolean loyaltyOnly = getArguments() != null && getArguments().getBoolean("SERVICE_FID");
        showLoader();
        mdataManager.getServices().subscribe(new Subscriber<ListWithCategoryResult<Service>>() {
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
            public void onNext(ListWithCategoryResult<Service> result) {
                List<String> names = new ArrayList<>();
                for (Service service : result.getItems()) {
                    // With the flag off every service passes; with it on, a service whose
                    // eligibility is 0 is dropped, e.g. eligibilities 0, 2, 1 keep the last two.
                    if (!loyaltyOnly || service.getEligibility() != 0) {
                        names.add(service.getName());
                    }
                }
                ((ListView) findViewById(R.id.name_list)).setAdapter(
                        new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
            }
        });
    }
}
