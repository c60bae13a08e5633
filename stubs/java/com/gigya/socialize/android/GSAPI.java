// Stand-in for the Gigya Socialize Android SDK's GSAPI. Each request goes to the stand-in back end
// (POST <server>/gigya/<method>, the parameters as JSON with apiKey and the session token); the
// server is the domain when it is an http(s) URL, else the app's server_url string, which the
// system property pritalia.server overrides (read at each request). Answers come asynchronously on the main thread. The
// session is kept in preferences, so it survives restarts. Social logins happen without a dialog.
package com.gigya.socialize.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.event.GSSocializeEventListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class GSAPI {

    public enum LoginBehavior { WEBVIEW_DIALOG }

    public static int OPTION_REQUEST_TIMEOUT_MS = 30000;
    public static boolean OPTION_CHECK_CONNECTIVITY = false;

    private static final GSAPI INSTANCE = new GSAPI();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private String apiKey;
    private String domain;
    private SharedPreferences prefs;
    private GSSession session;
    private GSSocializeEventListener eventListener;

    public static GSAPI getInstance() {
        return INSTANCE;
    }

    public void initialize(Context ctx, String apiKey, String domain) {
        this.context = ctx.getApplicationContext();
        this.apiKey = apiKey;
        this.domain = domain;
        prefs = context.getSharedPreferences("GSLIB", Context.MODE_PRIVATE);
        session = new GSSession(prefs.getString("session.token", null), prefs.getString("session.secret", null));
    }

    public void setLoginBehavior(LoginBehavior behavior) {
    }

    public void setSocializeEventListener(GSSocializeEventListener listener) {
        eventListener = listener;
    }

    public GSSession getSession() {
        return session;
    }

    public void setSession(GSSession newSession) {
        session = newSession;
        if (prefs != null) {
            prefs.edit().putString("session.token", newSession == null ? null : newSession.getToken())
                    .putString("session.secret", newSession == null ? null : newSession.getSecret()).apply();
        }
    }

    /**
     * useHttps is ignored here, since the scheme comes from the server URL alone, whereas Gigya's
     * SDK uses this flag to choose between HTTPS and HTTP.
     */
    public void sendRequest(final String method, GSObject params, boolean useHttps,
                            final GSResponseListener listener, final Object userContext) {
        final GSObject body = new GSObject(params == null ? "{}" : params.toJsonString());
        body.put("apiKey", apiKey);
        if (session != null && session.isValid()) {
            body.put("oauth_token", session.getToken());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GSResponse response = new GSResponse(post(method, body.toJsonString()));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        answer(method, response, listener, userContext);
                    }
                });
            }
        }).start();
    }

    public void login(Activity activity, GSObject params, GSResponseListener listener, Object userContext) {
        sendRequest("socialize.login", params, true, listener, userContext);
    }

    public void addConnection(Activity activity, GSObject params, GSResponseListener listener, Object userContext) {
        sendRequest("socialize.addConnection", params, true, listener, userContext);
    }

    public void logout() {
        if (session != null && session.isValid()) {
            sendRequest("accounts.logout", new GSObject(), true, null, null);
        }
        setSession(null);
        if (eventListener != null) {
            eventListener.onLogout(null);
        }
    }

    private void answer(String method, GSResponse response, GSResponseListener listener, Object userContext) {
        GSObject info = response.getData().getObject("sessionInfo");
        if (response.getErrorCode() == 0 && info != null) {
            setSession(new GSSession(info.getString("sessionToken", null), info.getString("sessionSecret", null)));
            if (eventListener != null) {
                eventListener.onLogin(response.getString("loginProvider", "site"), response.getData(), userContext);
            }
        }
        if (response.getErrorCode() == 0 && method.equals("socialize.addConnection") && eventListener != null) {
            eventListener.onConnectionAdded(response.getString("providers", ""), response.getData(), userContext);
        }
        if (listener != null) {
            listener.onGSResponse(method, response, userContext);
        }
    }

    private String post(String method, String json) {
        if (domain == null) {
            return "{\"errorCode\":400093,\"errorMessage\":\"SDK not initialized\"}";
        }
        String url = domain.startsWith("http") ? domain : System.getProperty("pritalia.server",
                context.getString(context.getResources().getIdentifier("server_url", "string", context.getPackageName())));
        String baseUrl = url.endsWith("/") ? url : url + "/";
        if (OPTION_CHECK_CONNECTIVITY) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                return "{\"errorCode\":500026,\"errorMessage\":\"No internet connection\"}";
            }
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + "gigya/" + method).openConnection();
            c.setConnectTimeout(OPTION_REQUEST_TIMEOUT_MS);
            c.setReadTimeout(OPTION_REQUEST_TIMEOUT_MS);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                text.write(buf, 0, n);
            }
            in.close();
            return new String(text.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "{\"errorCode\":500026,\"errorMessage\":\"" + e.getClass().getSimpleName() + "\"}";
        }
    }
}
