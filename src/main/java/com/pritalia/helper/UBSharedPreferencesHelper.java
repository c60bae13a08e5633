/*
 * A static facade over BaseSharedPreferencesHelper that keeps app settings in one preferences
 * store named by APP_NAME, always passing the application instance as context. The typed get and
 * put wrappers at the bottom fill in those two arguments. The feature methods above build on them:
 * the language string, selfie flags and photo data, and the config and center info. Config and
 * center info are stored as raw JSON strings and decoded with Gson on each read. No call order is
 * required, because each getter returns its default until the matching setter has run.
 */
package com.pritalia.helper;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pritalia.URApplication;
import com.pritalia.datas.Config;
import com.pritalia.datas.bean.CenterInfo;

public class UBSharedPreferencesHelper extends BaseSharedPreferencesHelper {
    private static final String APP_NAME = "com.pritalia.citymallalmere";
    private final static String TAG = UBSharedPreferencesHelper.class.getSimpleName();

    private static final String LANGUAGES = "languages";
    private static final String SELFIE_REMIND_ME = "selfie_remind_me";
    private static final String SELFIE_PARTICIPATION = "has_participated";
    private static final String SELFIE_POPUP_DISPLAYED = "selfie_popup_displayed";
    private static final String SELFIE_IMAGE_URI = "selfie_image_uri";
    private static final String SELFIE_HEADOO_PHOTO_ID = "selfie_headoo_photo_id";
    private static final String CONFIG_KEY = "config";
    private static final String INFOS_KEY = "infos";

    public static String getLanguages() {
        return getString(LANGUAGES, null);
    }

    public static void setLanguages(String languages) {
        putString(LANGUAGES, languages);
    }

    /*
    SELFIE
     */

    public static void setSelfieDoNotRemindMe() {
        // Remind-me defaults to true, so reminders stay on until this stores false; nothing in
        // this class stores true again.
        putBoolean(SELFIE_REMIND_ME, false);
    }

    public static boolean doRemindMeSelfie() {
        return getBoolean(SELFIE_REMIND_ME, true);
    }


    public static void setSelfieParticipation() {
        putBoolean(SELFIE_PARTICIPATION, true);
    }

    /**
     * Reads false until setSelfieParticipation runs; this class offers no reset for this flag.
     */
    public static boolean hasParticiptedSelfie() {
        return getBoolean(SELFIE_PARTICIPATION, false);
    }

    public static boolean selfiePopupDisplayed() {
        return getBoolean(SELFIE_POPUP_DISPLAYED, false);
    }

    public static void setSelfiePopupDisplayed() {
        putBoolean(SELFIE_POPUP_DISPLAYED, true);
    }

    /**
     * Stores false, so selfiePopupDisplayed reads false again as if the flag had never been set.
     */
    public static void resetSelfiePopupDisplayed() {
        putBoolean(SELFIE_POPUP_DISPLAYED, false);
    }

    public static void setSelfieImageUri(Uri imageUri) {
        // imageUri must not be null, since toString is called on it; the URI is stored in string
        // form and rebuilt with Uri.parse on read.
        putString(SELFIE_IMAGE_URI, imageUri.toString());
    }

    public static Uri getSelfieImageUri() {
        String uri = getString(SELFIE_IMAGE_URI, null);
        // Null when no URI has ever been stored.
        return uri == null ? null : Uri.parse(uri);
    }

    public static void setSelfieHeadooPhotoId(String photoId) {
        putString(SELFIE_HEADOO_PHOTO_ID, photoId);
    }

    public static String getSelfieHeadooPhotoId() {
        return getString(SELFIE_HEADOO_PHOTO_ID, null);
    }

    /*
    CONFIG
     */
    public static Config getConfig() {
        Config config = null;
        try {
            Gson gson = new Gson();
            // Gson returns null for a null string, so a config that was never stored yields null.
            // Malformed JSON is caught below and also yields null, so callers must null-check.
            config = gson.fromJson(getString(CONFIG_KEY, null), Config.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return config;
    }

    public static void setConfig(String config) {
        // The string is stored without validation; bad JSON only shows up later, when getConfig
        // returns null.
        putString(CONFIG_KEY, config);
    }

    /*
    INFOS
     */
    public static CenterInfo getInfos() {
        CenterInfo infos = null;
        try {
            Gson gsonInfos = new Gson();
            // Follows the same rules as getConfig: null when nothing is stored or when the stored
            // JSON is malformed.
            infos = gsonInfos.fromJson(getString(INFOS_KEY, null), CenterInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return infos;
    }

    public static void setInfos(String infos) {
        putString(INFOS_KEY, infos);
    }


    public static Boolean getBoolean(String key, Boolean defaultValue) {
        // These wrappers overload the base helper's statics by supplying the application instance
        // and APP_NAME, so every key in this class lives in the same store.
        return getBoolean(URApplication.getInstance(), APP_NAME, key, defaultValue);
    }

    public static void putBoolean(String key, Boolean value) {
        putBoolean(URApplication.getInstance(), APP_NAME, key, value);
    }

    public static Float getFloat(String key, Float defaultValue) {
        return getFloat(URApplication.getInstance(), APP_NAME, key, defaultValue);
    }

    public static void putFloat(String key, Float value) {
        putFloat(URApplication.getInstance(), APP_NAME, key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return getInt(URApplication.getInstance(), APP_NAME, key, defaultValue);
    }

    public static void putInt(String key, int value) {
        putInt(URApplication.getInstance(), APP_NAME, key, value);
    }

    public static Long getLong(String key, Long defaultValue) {
        return getLong(URApplication.getInstance(), APP_NAME, key, defaultValue);
    }

    public static void putLong(String key, Long value) {
        putLong(URApplication.getInstance(), APP_NAME, key, value);
    }

    public static String getString(String key, String defaultValue) {
        return getString(URApplication.getInstance(), APP_NAME, key, defaultValue);
    }

    public static void putString(String key, String value) {
        putString(URApplication.getInstance(), APP_NAME, key, value);
    }

    public static void remove(String key) {
        remove(URApplication.getInstance(), APP_NAME, key);
    }

}
