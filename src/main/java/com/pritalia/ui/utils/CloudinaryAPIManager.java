/*
 * Each upload call counts itself as pending and runs on its own thread: it reads the bytes, posts
 * them as base64 JSON and reads "url" from the reply. Results return to the main thread through
 * mainHandler, so the url fields, the counter and the failed flag change only there. The last
 * success patches the current user through Datas with the Gigya session, while the first failure
 * is reported once and blocks the patch. setCallBack must come before a batch because it resets
 * this state.
 */
package com.pritalia.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pritalia.datas.Datas;
import com.pritalia.datas.bean.User;
import com.pritalia.datas.callback.DataAndErrorCallback;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.webservice.WebserviceUrlBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the user's pictures to the picture host (POST {server}/cloudinary/upload with the picture
 * as a data URI in "file"), then saves their addresses on the connected customer
 * (ContainerActivity's user). The callback gets the updated customer once every upload started is
 * done, or the first failure.
 */
public class CloudinaryAPIManager {

    private static CloudinaryAPIManager instance;
    private Context context;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DataAndErrorCallback<User> callback;
    private String pictureUrl;
    private String originalPictureUrl;
    /**
     * Uploads started and not yet reported; upload increments it, and only done or fail decrement
     * it.
     */
    private int pending;
    /**
     * Set by the first failure so the callback never gets a second error or a patch afterwards.
     */
    private boolean failed;

    /**
     * @param context the activity the uploads are made for
     */
    public static synchronized CloudinaryAPIManager getInstance(Context context) {
        if (instance == null) {
            instance = new CloudinaryAPIManager();
        }
        // Replaced on each call, so uploads and the patch use the most recent context.
        instance.context = context;
        return instance;
    }

    public void setCallBack(DataAndErrorCallback<User> callback) {
        this.callback = callback;
        pictureUrl = null;
        originalPictureUrl = null;
        pending = 0;
        failed = false;
    }

    /** The social network's picture at url is stored once and used as both the picture and the background. */
    public void uploadImageForBothPictures(final String url) {
        // Both flags are true, so the one returned url fills the picture and the original picture.
        upload(true, true, new Source() {
            @Override
            public byte[] read() throws IOException {
                // The response is closed by try-with-resources; a non-2xx code becomes an
                // IOException, which reaches fail.
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("picture " + url + ": HTTP " + response.code());
                    }
                    return response.body().bytes();
                }
            }
        });
    }

    public void uploadCroppedImage(InputStream image) {
        // The cropped picture sets only the picture url, the original one only the original url.
        upload(true, false, stream(image));
    }

    public void uploadOriginalImage(InputStream image) {
        upload(false, true, stream(image));
    }

    private interface Source {
        byte[] read() throws IOException;
    }

    private static Source stream(final InputStream image) {
        return new Source() {
            @Override
            public byte[] read() throws IOException {
                // A null stream fails the upload the same way a read error does.
                if (image == null) {
                    throw new IOException("no picture");
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies 8 KB chunks until read returns -1, then closes the stream.
                for (int n; (n = image.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                image.close();
                return bytes.toByteArray();
            }
        };
    }

    private void upload(final boolean picture, final boolean original, final Source source) {
        // Counted before the thread starts; results are posted to the main thread, so uploads
        // started in the same main-thread task are all counted before any result is handled.
        pending++;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject file = new JsonObject();
                    // NO_WRAP keeps the base64 text on one line inside the data URI.
                    file.addProperty("file", "data:image/jpeg;base64," + Base64.encodeToString(source.read(), Base64.NO_WRAP));
                    Request request = new Request.Builder()
                            .url(WebserviceUrlBuilder.getServerUrl(context) + "cloudinary/upload")
                            .post(RequestBody.create(MediaType.parse("application/json"), file.toString()))
                            .build();
                    try (Response response = client.newCall(request).execute()) {
                        if (!response.isSuccessful()) {
                            throw new IOException("upload: HTTP " + response.code());
                        }
                        // A reply without "url" throws a RuntimeException, which the catch below
                        // sends to fail.
                        final String url = new Gson().fromJson(response.body().string(), JsonObject.class)
                                                     .get("url").getAsString();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (picture) {
                                    pictureUrl = url;
                                }
                                if (original) {
                                    originalPictureUrl = url;
                                }
                                done();
                            }
                        });
                    }
                } catch (final IOException | RuntimeException e) {
                    // Errors are posted to the main thread as well, so fail runs there like done.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            fail(e.toString());
                        }
                    });
                }
            }
        }).start();
    }

    private void fail(String message) {
        pending--;
        if (!failed) {
            failed = true;
            callback.dataLoadingFailed(true, message);
        }
    }

    /** Once the last upload is in, the customer is patched with the pictures' addresses. */
    private void done() {
        // Example: two uploads give pending 2; the first result brings it to 1 and returns, and
        // the second brings it to 0 and patches. After a failure, nothing patches.
        if (--pending > 0 || failed) {
            return;
        }
        User user = ContainerActivity.getCurrentUser();
        // Only pictures with a new url are replaced; the user's other picture stays as it was.
        if (pictureUrl != null) {
            user.setPicture(new User.Picture(pictureUrl));
        }
        if (originalPictureUrl != null) {
            user.setOriginalPicture(new User.Picture(originalPictureUrl));
        }
        // The context set through getInstance must be an Activity here.
        GigyaManager gigya = GigyaManager.getInstance((Activity) context);
        Datas.getInstance().submitPatchCustomer(context, user, user.getCustomerId(), ContainerActivity.getToken(),
                "Bearer " + gigya.getSessionToken(), gigya.getSessionSecret(), callback);
    }
}
