/*
 * Sends requests to the customer back end through one shared OkHttp client and gives each answer
 * to a DataAndErrorCallback on the main thread. Every public call builds its URL with url(), which
 * joins the server URL, the orchestrator path and a resource path, and then passes the request to
 * send(). send() enqueues the request and reads the body on OkHttp's worker thread. It then posts
 * the outcome through mainHandler, converting the body text with Gson unless the caller asked for
 * String.
 */
package com.pritalia.datas;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.pritalia.datas.bean.User;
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
 * Callback-style calls to the customer back end. Answers come on the main thread.
 */
public class Datas {

    private static final Datas INSTANCE = new Datas();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Datas getInstance() {
        return INSTANCE;
    }

    /**
     * Answers "true" for a known loyalty card number.
     */
    public void getCardByNumber(Context context, String number, DataAndErrorCallback<String> callback) {
        // The number goes into the path as given; for "123" the path ends in cards/123.
        Request request = new Request.Builder().url(url(context, "cards/" + number)).build();
        send(request, String.class, callback);
    }

    /**
     * Answers the holder of a known loyalty card: a User with the card's numeric id, bar code,
     * names and email.
     */
    public void getCardHolder(Context context, String number, DataAndErrorCallback<User> callback) {
        send(new Request.Builder().url(url(context, "cards/" + number + "/holder")).build(), User.class, callback);
    }

    /**
     * Updates the customer with the non-null fields of user and answers the updated customer.
     */
    public void submitPatchCustomer(Context context, User user, String customerId, String authorization,
                                    String gigyaToken, String gigyaSecret, DataAndErrorCallback<User> callback) {
        // Gson leaves null fields out by default. Primitive fields such as id, optinEmail and VIP
        // are always written, so they are sent even when never set.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(user));
        Request.Builder request = new Request.Builder().url(url(context, "customers/" + customerId)).patch(body);
        // Each session header is added only when its value is non-null, so a caller can pass null
        // for any header it lacks.
        if (authorization != null) request.header("Authorization", authorization);
        if (gigyaToken != null) request.header("gigya-token", gigyaToken);
        if (gigyaSecret != null) request.header("gigya-secret", gigyaSecret);
        send(request.build(), User.class, callback);
    }

    private static String url(Context context, String path) {
        return WebserviceUrlBuilder.getServerUrl(context) + WebserviceUrlBuilder.ORCHESTRATOR + path;
    }

    private <T> void send(Request request, final Class<T> type, final DataAndErrorCallback<T> callback) {
        // enqueue runs the call on OkHttp's own threads, and both callbacks below post to
        // mainHandler so the caller's callback runs on the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A transport failure gave no HTTP answer, so isInternetConnected is false
                        // and the exception message becomes the error text.
                        callback.dataLoadingFailed(false, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The status and the full body text are read here on the worker thread, before
                // posting, because an OkHttp body can be consumed only once.
                final boolean ok = response.isSuccessful();
                final String text = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!ok) {
                            // A non-2xx status reports true with the raw body as the message; a
                            // 404 passes its error JSON text unparsed.
                            callback.dataLoadingFailed(true, text);
                        } else if (type == String.class) {
                            // String callers get the body as is, so getCardByNumber receives
                            // "true" without JSON parsing.
                            callback.dataLoaded(type.cast(text));
                        } else {
                            // Other types are built by Gson from the body text, using a new Gson
                            // for each answer.
                            callback.dataLoaded(new Gson().fromJson(text, type));
                        }
                    }
                });
            }
        });
    }
}
