package com.pritalia.webservice;

import android.content.Context;

import com.pritalia.R;

/**
 * Addresses of the back end and the device id sent with the login. The back end's address is the
 * string server_url, which the system property "pritalia.server" overrides.
 */
public class WebserviceUrlBuilder {

    public static final String PROXY = "proxy/";
    public static final String ORCHESTRATOR = "orchestrator/";

    private static String deviceId;

    public static String getServerUrl(Context context) {
        String url = System.getProperty("pritalia.server", context.getString(R.string.server_url));
        return url.endsWith("/") ? url : url + "/";
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }
}
