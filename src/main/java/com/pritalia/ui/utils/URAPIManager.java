/*
 * Sends one customer's disclaimer choice to the orchestrator as a JSON PUT on a shared OkHttp
 * client. OkHttp calls back on a background thread, so each outcome is re-posted to the main
 * looper before the caller's callback runs. A network failure and an HTTP error both end in
 * dataLoadingFailed, told apart by its flag, while a successful body is parsed by Gson into
 * Preferences.
 */
package com.pritalia.ui.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pritalia.datas.bean.Preferences;
import com.pritalia.datas.callback.DataAndErrorCallback;
import com.pritalia.webservice.WebserviceUrlBuilder;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls to the customer back end made for one customer with his Gigya session. Answers come on the
 * main thread.
 */
public class URAPIManager {

    /**
     * Static, so every instance reuses one client and its connection pool instead of building its
     * own.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String customerId;
    private final String gigyaToken;
    private final String gigyaSecret;

    public URAPIManager(Context context, String customerId, String gigyaToken, String gigyaSecret) {
        this.context = context;
        this.customerId = customerId;
        this.gigyaToken = gigyaToken;
        this.gigyaSecret = gigyaSecret;
    }

    /**
     * Records whether the customer accepted the Meet My Friends disclaimer (and so his location).
     */
    public void changeUserDisclaimerPreferences(boolean accepted, final DataAndErrorCallback<Preferences> callback) {
        JsonObject json = new JsonObject();
        json.addProperty("disclaimerAccepted", accepted);
        // The path becomes <server>/orchestrator/customers/{customerId}/preferences with the body
        // {"disclaimerAccepted":true} or false; getServerUrl always ends in '/', so no slash is
        // added here.
        Request.Builder request = new Request.Builder()
                .url(WebserviceUrlBuilder.getServerUrl(context) + WebserviceUrlBuilder.ORCHESTRATOR
                     + "customers/" + customerId + "/preferences")
                .put(RequestBody.create(MediaType.parse("application/json"), json.toString()));
        // Each credential header is optional: a null token or secret leaves that header out
        // instead of sending an empty value.
        if (gigyaToken != null) request.header("gigya-token", gigyaToken);
        if (gigyaSecret != null) request.header("gigya-secret", gigyaSecret);
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.dataLoadingFailed(false, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Status and body are read here, before posting, because string() reads from the
                // connection, which Android does not allow on the main thread.
                final boolean ok = response.isSuccessful();
                final String text = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.dataLoaded(new Gson().fromJson(text, Preferences.class));
                        } else {
                            // true marks an answer from the server, whose body is passed as the
                            // message; false in onFailure marks a network failure with the
                            // exception's message.
                            callback.dataLoadingFailed(true, text);
                        }
                    }
                });
            }
        });
    }
}
