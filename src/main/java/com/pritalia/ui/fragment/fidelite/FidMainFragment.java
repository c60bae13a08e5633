/*
 * Builds the loyalty home screen: a header with the holder's name and card number, or a prompt to
 * get a card, above two tabs (news and services) that swap child fragments in a container.
 * afterSetContentView resolves the card number and name, either from the connected user (caching a
 * generated code on the User) or from saved preferences. It then builds the header and starts two
 * list requests. Each answer or error reaches newsListLoaded or serviceListLoaded, which set a
 * flag and call createContainer. Only once both flags are set does createContainer hide the loader
 * and pick a layout; it then resets the flags. The requests are dropped in onDestroyView.
 */
package com.pritalia.ui.fragment.fidelite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.pritalia.R;
import com.pritalia.datas.Config;
import com.pritalia.datas.bean.ListWithCategoryResult;
import com.pritalia.datas.bean.News;
import com.pritalia.datas.bean.Service;
import com.pritalia.datas.bean.User;
import com.pritalia.helper.Logger;
import com.pritalia.helper.Utils;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.activity.PreHomeActivity;
import com.pritalia.ui.fragment.actus.NewsFragment;
import com.pritalia.ui.fragment.common.URContainerFragment;
import com.pritalia.ui.fragment.common.URFragment;
import com.pritalia.ui.fragment.services.ServicesFragment;
import com.pritalia.ui.utils.EAN13CodeUtils;
import com.pritalia.ui.utils.StringUtils;
import com.pritalia.webservice.event.EventListNewsWithCategory;
import com.pritalia.webservice.event.EventListServiceWithCategory;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class FidMainFragment extends URContainerFragment {

    private static final Logger logger = Logger.getLogger(FidMainFragment.class);

    /**
     * These three views are filled by ButterKnife.bind in afterSetContentView and are null before
     * it runs.
     */
    @BindView(R.id.carte_fidelite_pager_header)
    LinearLayout mheader;
    @BindView(R.id.carte_fidelite_actus)
    Button mactus;
    @BindView(R.id.carte_fidelite_services)
    Button mservices;

    /**
     * Each tab fragment is created only when its list request succeeds. It stays null after an
     * error, which actusClick and servicesClick check for.
     */
    private NewsFragment newsFragment;
    private ServicesFragment servicesFragment;
    private List<News> news;
    private List<Service> services;

    /**
     * Each flag is set by its load handler on success or error. createContainer acts only when
     * both are true, then clears them.
     */
    private boolean newsLoaded = false;
    private boolean serviceLoaded = false;
    /** The lists' requests, dropped with the view (onDestroyView). */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private String prenomNom;
    /**
     * An empty or null number decides the "disconnected" header and, when both lists are empty,
     * the redirect in createContainer.
     */
    private String numeroCarte;

    @Override
    protected String getAnalyticsName() {
        return "Loyalty/All";
    }


    @Override
    public int getMainLayoutId() {
        return R.layout.fragment_cartefidelite;
    }

    @Override
    protected void afterSetContentView() {
        View v = getMainLayout();

        ButterKnife.bind(this, v);

        User user = ContainerActivity.getCurrentUser();
        if (user != null) {
            if (StringUtils.isNotEmpty(user.getBarCode())) {
                numeroCarte = user.getBarCode();
                prenomNom = user.getFullName();
            } else {
                // Whatever is generated is stored with setBarCode, so a later visit takes the
                // branch above. If generation throws, numeroCarte keeps its previous value, which
                // is null on first creation.
                try {
                    prenomNom = user.getFullName();
                    numeroCarte = EAN13CodeUtils.generateCodeFromUser(user);
                    user.setBarCode(numeroCarte);
                } catch (Exception e) {
                    logger.e("Erreur lors de la construction du numéro de carte", e);
                }
            }
        } else {
            SharedPreferences userData = getActivity().getSharedPreferences("com.pritalia.fidelite.SHARED_PREF", Context.MODE_PRIVATE);
            numeroCarte = userData.getString("com.pritalia.fidelite.SHARED_PREF_CARD_NUMBER", "");
            prenomNom = userData.getString("com.pritalia.fidelite.SHARED_PREF_FIRST_NAME", "");
            // The name is built as first + " " + last, so a device with neither saved gives a
            // single space.
            prenomNom += " " + userData.getString("com.pritalia.fidelite.SHARED_PREF_LAST_NAME", "");
        }

        // The header is built before the lists arrive, so it shows while the loader is up.
        setFidHeader();

        // The loader is removed only in createContainer, after both answers are in.
        showLoader();
        // onError wraps the throwable in an Exception with a null result; onCompleted does
        // nothing, since onNext already delivered the result.
        subscriptions.add(mdataManager.getServices().subscribe(new Subscriber<ListWithCategoryResult<Service>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                serviceListLoaded(new EventListServiceWithCategory(new Exception(e),null));
            }

            @Override
            public void onNext(ListWithCategoryResult<Service> serviceListWithCategoryResult) {
                serviceListLoaded(new EventListServiceWithCategory(null, serviceListWithCategoryResult));
            }
        }));
        subscriptions.add(mdataManager.getNewsList().subscribe(new Subscriber<ListWithCategoryResult<News>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                newsListLoaded(new EventListNewsWithCategory(e, null));
            }

            @Override
            public void onNext(ListWithCategoryResult<News> newsListWithCategoryResult) {
                newsListLoaded(new EventListNewsWithCategory(null, newsListWithCategoryResult));
            }
        }));
    }

    @Override
    public void onDestroyView() {
        // Answers that arrive after the screen has gone are dropped; a new view asks again.
        subscriptions.clear();
        super.onDestroyView();
    }

    @Subscribe
    public void newsListLoaded(EventListNewsWithCategory event) {
        // On error, news keeps its previous value and no NewsFragment is made; with no error,
        // getResult is read without a null check.
        if (event.getError() == null) {
            this.news = event.getResult().getItems();
            newsFragment = new NewsFragment();
        }
        newsLoaded = true;
        createContainer();
    }

    @Subscribe
    public void serviceListLoaded(EventListServiceWithCategory event) {
        if (event.getError() == null) {
            // Only services with a non-zero eligibility are kept; for example, items with
            // eligibility 0, 1 and 2 leave two in the list.
            this.services = new ArrayList<>();
            for (Service s : event.getResult().getItems()) {
                if (s.getEligibility() != 0) {
                    services.add(s);
                }
            }
            servicesFragment = new ServicesFragment();
            Bundle serviceArg = new Bundle();
            // The SERVICE_FID argument set to true is handed to ServicesFragment.
            serviceArg.putBoolean("SERVICE_FID", true);
            servicesFragment.setArguments(serviceArg);
        }
        serviceLoaded = true;
        createContainer();
    }

    public void createContainer() {
        // The two answers may come in either order; only the second one gets past this check.
        if (newsLoaded && serviceLoaded) {
            removeLoader();
            // With both lists empty: show the card if there is a number; otherwise start
            // PreHomeActivity in a new task when a Gigya key exists, or fall back to the news
            // list.
            if (Utils.isEmptyList(news) && Utils.isEmptyList(services)) {
                if (StringUtils.isNotEmpty(numeroCarte)) {
                    ((ContainerActivity) getActivity()).changeMainFragment(new FidCardFragment(), false);
                } else {
                    if (((ContainerActivity) getActivity()).hasGigyaKey()) {
                        Intent intent = new Intent(getActivity(), PreHomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        ((ContainerActivity) getActivity()).changeMainFragment(new NewsFragment(), false);
                    }
                }
            } else if (Utils.isEmptyList(news)) {
                // With news empty, the news button is hidden, the services button gets the
                // single-button background, and the services tab opens.
                mactus.setVisibility(View.GONE);
                mservices.setSelected(true);
                // getDrawable with a Theme exists only from API 21, so older versions use the
                // one-argument form.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    mservices.setBackground(getResources().getDrawable(R.drawable.selector_group_single_button));
                } else {
                    mservices.setBackground(getResources().getDrawable(R.drawable.selector_group_single_button, getActivity().getTheme()));
                }
                servicesClick();
            } else if (Utils.isEmptyList(services)) {
                mservices.setVisibility(View.GONE);
                mactus.setSelected(true);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    mactus.setBackground(getResources().getDrawable(R.drawable.selector_group_single_button));
                } else {
                    mactus.setBackground(getResources().getDrawable(R.drawable.selector_group_single_button, getActivity().getTheme()));
                }
                actusClick();
            } else {
                // When both lists have items, the news tab opens first.
                actusClick();
            }
            // Clearing the flags makes the next pair of answers run this layout step again.
            newsLoaded = false;
            serviceLoaded = false;
        }
    }

    private void setFidHeader() {
        // The header layout is inflated into mheader, and findViewById below then finds the views
        // inside it.
        getActivity().getLayoutInflater().inflate(R.layout.fid_actus_header, mheader);
        // With a card number, the connected block shows the name and the number in bold, and a tap
        // opens FidCardFragment.
        if (StringUtils.isNotEmpty(numeroCarte)) {
            findViewById(R.id.bloc_deconnecte).setVisibility(View.GONE);
            LinearLayout blocConnecte = (LinearLayout) findViewById(R.id.bloc_connecte);
            blocConnecte.setVisibility(View.VISIBLE);
            blocConnecte.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ContainerActivity) getActivity()).changeMainFragment(new FidCardFragment(), true);
                }
            });

            TextView nom = (TextView) findViewById(R.id.fid_nom);
            nom.setText(prenomNom);
            TextView num = (TextView) findViewById(R.id.fid_num);
            num.setText(numeroCarte);
            num.setTypeface(null, Typeface.BOLD);
            // The pro card image requires the Config flag, a connected user and a VIP user; the
            // order means getCurrentUser is read only when a user is connected.
            if(Config.getInstance().getFidXebiaVip() && ContainerActivity.isUserConnected() && ContainerActivity.getCurrentUser().isVIP()) {
                ((ImageView)findViewById(R.id.carteFid)).setImageResource(R.drawable.loyalty_pro_card);
            }

        } else {
            findViewById(R.id.bloc_deconnecte).setVisibility(View.VISIBLE);
            findViewById(R.id.bloc_connecte).setVisibility(View.GONE);

            Button fidButton = (Button) findViewById(R.id.button_fid_deconnecte);

            TextView title = (TextView) findViewById(R.id.fid_header_title);
            // The title names the centre card when that string resource is non-empty, and the app
            // name otherwise.
            if (StringUtils.isNotEmpty(getString(R.string.center_card_name))) {
                title.setText(getString(R.string.loyalty_promotion_getyourcard_1, getString(R.string.center_card_name)));
            } else {
                title.setText(getString(R.string.loyalty_promotion_getyourcard_1, getString(R.string.pritalia_app_name)));
            }
            fidButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike createContainer, this start of PreHomeActivity adds no new-task flag.
                    if (((ContainerActivity) getActivity()).hasGigyaKey()) {
                        Intent intent = new Intent(getActivity(), PreHomeActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        ((ContainerActivity)getActivity()).changeMainFragment(new NewsFragment(), true);
                    }
                }
            });
        }
    }

    public void changeFragment(URFragment fragment) {
        // At most one back-stack entry is popped before the container's content is replaced.
        if (getChildFragmentManager().getBackStackEntryCount() > 0 ) {
            getChildFragmentManager().popBackStack();
        }

        FragmentTransaction fTrans = getChildFragmentManager().beginTransaction();
        fTrans.replace(R.id.carte_fidelite_container, fragment);
        // commitAllowingStateLoss lets the replace go through even after the state has been saved;
        // the change can then be lost on restore.
        fTrans.commitAllowingStateLoss();
    }



    @OnClick(R.id.carte_fidelite_actus)
    void actusClick() {
        // Until its list has loaded, a tab has no screen to show.
        if (newsFragment == null) {
            return;
        }
        // The selected states are swapped so that only the shown tab looks active.
        mservices.setSelected(false);
        mactus.setSelected(true);
        changeFragment(newsFragment);
    }

    @OnClick(R.id.carte_fidelite_services)
    void servicesClick() {
        if (servicesFragment == null) {
            return;
        }
        mactus.setSelected(false);
        mservices.setSelected(true);
        changeFragment(servicesFragment);
    }
}
