/*
 * Builds an ordered map of labels for an about screen, where each key is the text to show and the
 * value is its level: 0 for a section header and 1 for an entry under it. Three sections follow in
 * insertion order: the app's name, version and package, then the versions of the libraries it
 * uses, then the Android release and the device model. Library versions come from string resources
 * unless a regex or literal supplies a more specific value.
 */
package com.pritalia.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.telmeno.naosdk.api.external.NAOServicesConfig;
import com.pritalia.R;
import com.pritalia.helper.Utils;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utils for application informations
 */
public class AppInfosUtils {

    /**
     * return informations about the application
     *
     * @param context The application context Required to get resources
     * @return ordered labels mapped to their display level (0 for headers, 1 for entries)
     */
    public static  LinkedHashMap<String, Integer> getApplicationInfos(final Context context)
    {
        // A LinkedHashMap keeps entries in insertion order, so the display order matches the order
        // of the puts. A duplicate label would overwrite its value but keep its first position.
        final LinkedHashMap<String, Integer> listInfos = new LinkedHashMap<>();
        // Stays empty if the package lookup fails, and then the version line is skipped below.
        String versionApp = "";
        PackageManager packageManager = context.getPackageManager();
        try
        {
            // Flag 0 asks for no optional package details, since only versionName is read.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionApp = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // The error is only printed, and the map is still built without the version entry.
            e.printStackTrace();
        }

        listInfos.put(context.getString(R.string.android_app_description_name_with_param,
                context.getString(R.string.pritalia_app_name)), 0);

        if(StringUtils.isNotEmpty(versionApp))
        {
            listInfos.put(context.getString(R.string.android_app_description_version_with_param, versionApp), 1);
        }

        listInfos.put(context.getString(R.string.android_app_description_package_with_param,
                context.getApplicationContext().getPackageName()), 1);

        // Version used libs
        listInfos.put(context.getString(R.string.about_used_libs), 0);

        String geolocation_version = context.getString(R.string.lib_version_geolocation);
        // Captures the shortest text between a leading V and the first hyphen. For "V1.2.3-45",
        // group 1 is "1.2.3". If the SDK version has no such shape, the resource value is kept.
        Pattern version_regex = Pattern.compile("^V(.*?)-[0-9]*");
        Matcher matcher = version_regex.matcher(NAOServicesConfig.getSoftwareVersion());
        if(matcher.find()){
            geolocation_version = matcher.group(1);
        }
        listInfos.put(context.getString(R.string.geolocation) + " v" + geolocation_version, 1);
        listInfos.put(context.getString(R.string.map) + " v" + context.getString(R.string.lib_version_visioglobe), 1);
        listInfos.put(context.getString(R.string.embedded_map_version, Utils.getMapVersionFromFile(context)), 1);

        SharedPreferences settings = context.getSharedPreferences("VisioGlobe", Context.MODE_PRIVATE);
        // The current map line appears only when that key has been stored in the VisioGlobe
        // preferences.
        if(settings.contains("current_map")) {
            listInfos.put(context.getString(R.string.current_map_version, settings.getString("current_map", "")), 1);
        }

        listInfos.put(context.getString(R.string.push) + " v" + context.getString(R.string.lib_version_azure), 1);
        String raas_version = context.getString(R.string.lib_version_gigya);
        // The pattern captures everything after "android_", so raas_version becomes "3.3.3" in
        // place of the resource value.
        if(StringUtils.isNotEmpty("android_3.3.3")){
            version_regex = Pattern.compile("^android_(.*?)$");
            matcher = version_regex.matcher("android_3.3.3");
            if(matcher.find()) {
                raas_version = matcher.group(1);
            }
        }
        listInfos.put(context.getString(R.string.raas) + " v" + raas_version, 1);
        listInfos.put(context.getString(R.string.help_center) + " v" + context.getString(R.string.lib_version_instaply), 1);
        listInfos.put(context.getString(R.string.gif) + " v" + context.getString(R.string.lib_version_brightcove), 1);
        String images_version = context.getString(R.string.lib_version_cloudinary);
        // The literal replaces the resource value, so the images entry always reads "1.4.5".
        if(StringUtils.isNotEmpty("1.4.5")){
            images_version = "1.4.5";
        }
        listInfos.put(context.getString(R.string.images) + " v" + images_version, 1);
        // Device informations
        listInfos.put(context.getString(R.string.device_infos), 0);

        listInfos.put("Android " + android.os.Build.VERSION.RELEASE, 1);
        // The model and the manufacturer are passed, in that order, as format arguments to the
        // device-name string.
        listInfos.put(context.getString(R.string.android_device_name, android.os.Build.MODEL, android.os.Build.MANUFACTURER), 1);

        return listInfos;
    }
}
