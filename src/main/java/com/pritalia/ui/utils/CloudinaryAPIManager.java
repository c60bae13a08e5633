package com.pritalia.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
 * Uploads the user's pictures to the picture host, then saves their addresses on the connected
 * customer (ContainerActivity's user). The callback gets the updated customer once every upload
 * started is done, or the first failure.
 */
public class CloudinaryAPIManager {

    private static CloudinaryAPIManager instance;
    private Context context;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DataAndErrorCallback<User> callback;
    private JsonObject patch = new JsonObject();
    private int pending;
    private boolean failed;

    /**
     * @param context the activity the uploads are made for
     */
    public static synchronized CloudinaryAPIManager getInstance(Context context) {
        if (instance == null) {
            instance = new CloudinaryAPIManager();
        }
        instance.context = context;
        return instance;
    }

    public void setCallBack(DataAndErrorCallback<User> callback) {
        this.callback = callback;
        patch = new JsonObject();
        pending = 0;
        failed = false;
    }

    /** The social network's picture is used as both the picture and the background. */
    public void uploadImageForBothPictures(String url) {
        pending++;
        picture("picture", url);
        picture("originalPicture", url);
        done();
    }

    public void uploadCroppedImage(InputStream image) {
        upload("picture", image);
    }

    public void uploadOriginalImage(InputStream image) {
        upload("originalPicture", image);
    }

    private void upload(final String field, final InputStream image) {
        pending++;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = image.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    image.close();
                    Request request = new Request.Builder()
                            .url(WebserviceUrlBuilder.getServerUrl(context) + "cloudinary/upload")
                            .post(RequestBody.create(MediaType.parse("image/*"), bytes.toByteArray()))
                            .build();
                    try (Response response = client.newCall(request).execute()) {
                        if (!response.isSuccessful()) {
                            throw new IOException("upload: HTTP " + response.code());
                        }
                        final String url = new Gson().fromJson(response.body().string(), JsonObject.class)
                                                     .get("url").getAsString();
                        post(new Runnable() {
                            @Override
                            public void run() {
                                picture(field, url);
                                done();
                            }
                        });
                    }
                } catch (final IOException | RuntimeException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            fail(e.toString());
                        }
                    });
                }
            }
        }).start();
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private void picture(String field, String url) {
        JsonObject picture = new JsonObject();
        picture.addProperty("url", url);
        patch.add(field, picture);
    }

    private void fail(String message) {
        pending--;
        if (!failed) {
            failed = true;
            callback.dataLoadingFailed(true, message);
        }
    }

    private void done() {
        if (--pending > 0 || failed) {
            return;
        }
        GigyaManager gigya = GigyaManager.getInstance((Activity) context);
        Datas.getInstance().submitPatchCustomer(context, new Gson().fromJson(patch, User.class),
                ContainerActivity.getUser_2().getCustomerId(), ContainerActivity.getToken(),
                gigya.getSessionToken(), gigya.getSessionSecret(), callback);
    }
}
