package com.pritalia.ui.activity;

import com.instaply.InstaplySharedAPI;
import com.pritalia.datas.Centre;
import com.pritalia.datas.bean.User;
import com.pritalia.ui.activity.common.URActivity;
import com.pritalia.ui.utils.StringUtils;

import java.util.List;

/**
 * The main screen. It holds the connected user and the session token for the whole app.
 */
public class ContainerActivity extends URActivity {

    private static User user;
    private static String token;
    private static List<?> contactRequests;
    private static List<?> contactHistory;
    private static InstaplySharedAPI instaplySharedAPI;

    /**
     * The connected user. (A static getUser() cannot exist here: Context has an instance getUser()
     * in the Android classes the app is built against, so the callers use this name.)
     */
    public static User getUser_2() {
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
    public void onChangeMainFragment(boolean isAddedToHistory) {
    }
}
