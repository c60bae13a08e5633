package com.pritalia.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.instaply.InstaplySharedAPI;
import com.pritalia.R;
import com.pritalia.datas.Centre;
import com.pritalia.datas.bean.MenuItem;
import com.pritalia.datas.bean.User;
import com.pritalia.helper.Logger;
import com.pritalia.service.telmeno.NaoServiceProvider;
import com.pritalia.ui.activity.common.URActivity;
import com.pritalia.ui.fragment.actus.NewsFragment;
import com.pritalia.ui.fragment.common.URFragment;
import com.pritalia.ui.fragment.fidelite.FidMainFragment;
import com.pritalia.ui.fragment.meetme.MeetMeAcceptationFragment;
import com.pritalia.ui.fragment.meetme.MeetMeFragment;
import com.pritalia.ui.fragment.offers.OffersListFragment;
import com.pritalia.ui.fragment.plan.PlanFragment;
import com.pritalia.ui.fragment.services.ServicesFragment;
import com.pritalia.ui.fragment.smartart.SmartArtDetailsFragment;
import com.pritalia.ui.fragment.smartpark.SmartParkFragment;
import com.pritalia.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * The main screen. It holds the connected user and the session token for the whole app. Its
 * drawer lists the server's menu entries that the app has a screen for; news shows first, unless
 * the intent comes from a SmartPark or SmartArt notification.
 */
public class ContainerActivity extends URActivity {

    private static final Logger logger = Logger.getLogger(ContainerActivity.class);

    private static User user;
    private static String token;
    private static List<?> contactRequests;
    private static List<?> contactHistory;
    private static InstaplySharedAPI instaplySharedAPI;

    /** The application the indoor-location services were started for (once per process). */
    private static Application naoStartedFor;

    private final List<MenuItem> menuItems = new ArrayList<>();
    private DrawerLayout drawer;

    /**
     * The connected user. (Not getUser(): Context has an instance getUser() in the Android classes
     * the app is built against.)
     */
    public static User getCurrentUser() {
        return user;
    }

    public static void setUser(User newUser) {
        user = newUser;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String newToken) {
        token = newToken;
    }

    /**
     * @return true when a user is set with a session token
     */
    public static boolean isUserConnected() {
        return user != null && StringUtils.isNotEmpty(token);
    }

    public static List<?> getContactRequests() {
        return contactRequests;
    }

    public static List<?> getContactHistory() {
        return contactHistory;
    }

    public static void setContactRequests(List<?> requests) {
        contactRequests = requests;
    }

    public static void setContactHistory(List<?> history) {
        contactHistory = history;
    }

    public static InstaplySharedAPI getInstaplySharedAPI() {
        return instaplySharedAPI;
    }

    public boolean hasGigyaKey() {
        return StringUtils.isNotEmpty(Centre.getInstance().getConfig().getGigyaKey());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
                (Toolbar) findViewById(R.id.toolbar_layout), R.string.menu_open, R.string.menu_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        loadMenu();
        startIndoorLocation();
        if (savedInstanceState == null) {
            openScreen(getIntent(), false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A SmartArt piece pushed while the trail is followed goes on top of the ones before.
        openScreen(intent, true);
    }

    /**
     * Opens the screen the intent asks for: the SmartPark place, a SmartArt piece
     * (app_scheme://detail?target=smartArt&smartartId=id), else the news.
     */
    private void openScreen(Intent intent, boolean addPieceToHistory) {
        Uri data = intent.getData();
        if (intent.getBooleanExtra("openFromNotification", false)) {
            changeMainFragment(new SmartParkFragment(), false);
        } else if (data != null && "smartArt".equals(data.getQueryParameter("target"))) {
            SmartArtDetailsFragment detail = new SmartArtDetailsFragment();
            Bundle args = new Bundle();
            args.putString(SmartArtDetailsFragment.SMARTART_ID_KEY, data.getQueryParameter("smartartId"));
            detail.setArguments(args);
            changeMainFragment(detail, addPieceToHistory);
        } else {
            changeMainFragment(new NewsFragment(), false);
        }
    }

    /**
     * Starts the indoor-location services (location, alerts, beacons) with the config's key, the
     * first time a container opens.
     */
    private void startIndoorLocation() {
        String key = Centre.getInstance().getConfig().getGeolocTelmenoApiKey();
        if (naoStartedFor != getApplication() && StringUtils.isNotEmpty(key)) {
            naoStartedFor = getApplication();
            NaoServiceProvider.getInstance().init(getApplicationContext(), key, null);
            NaoServiceProvider.getInstance().connect(getApplicationContext(), key, null);
        }
    }

    private void loadMenu() {
        final ListView menuList = (ListView) findViewById(R.id.container_menu);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuItem item = menuItems.get(position);
                // Meet My Friends needs the customer's account: anyone else is sent to PreHomeActivity.
                if ("meetme".equals(item.getId()) && !isUserConnected()) {
                    startActivity(new Intent(ContainerActivity.this, PreHomeActivity.class));
                    return;
                }
                setActionBarTitle(item.getName());
                changeMainFragment(getScreen(item.getId()), false);
            }
        });
        mDataManager.getMenus().subscribe(new Subscriber<List<MenuItem>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logger.e("Menu loading error : " + e);
            }

            @Override
            public void onNext(List<MenuItem> items) {
                List<String> names = new ArrayList<>();
                for (MenuItem item : items) {
                    if (getScreen(item.getId()) != null) {
                        menuItems.add(item);
                        names.add(item.getName());
                    }
                }
                menuList.setAdapter(new ArrayAdapter<>(ContainerActivity.this,
                        android.R.layout.simple_list_item_1, names));
            }
        });
    }

    /**
     * @return a new screen for the menu entry with this id, null when the app has none
     */
    private URFragment getScreen(String menuId) {
        switch (String.valueOf(menuId)) {
            case "news":
                return new NewsFragment();
            case "fidelity":
                return new FidMainFragment();
            case "offers":
                return new OffersListFragment();
            case "services":
                return new ServicesFragment();
            case "plan":
                return new PlanFragment();
            case "meetme":
                // Meet My Friends asks for the user's consent first.
                return getSharedPreferences("appPreferences", MODE_PRIVATE).getBoolean("mmDisclaimerAccepted", false)
                       ? new MeetMeFragment() : new MeetMeAcceptationFragment();
            default:
                return null;
        }
    }

    @Override
    public void onChangeMainFragment(boolean isAddedToHistory) {
        if (drawer != null) {
            drawer.closeDrawers();
        }
    }
}
