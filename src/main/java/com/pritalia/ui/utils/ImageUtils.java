package com.pritalia.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.pritalia.helper.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Picture helpers.
 */
public class ImageUtils {

    private static final Logger LOGGER = Logger.getLogger(ImageUtils.class);
    /** Longest side of a picture read for cropping. */
    private static final int MAX_SIDE = 1024;
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * @return the content of the picture, or null when it cannot be opened
     */
    public static InputStream getInputStreamFromUri(Uri uri, Context context) {
        try {
            return context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            LOGGER.e("no picture at " + uri, e);
            return null;
        }
    }

    /**
     * @return the picture read at a size whose longest side is at most MAX_SIDE (halved until it
     * fits), or null when it cannot be read
     */
    public static Bitmap getreducedBitmapFromUri(Uri uri, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, context, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decode(uri, context, options);
    }

    private static Bitmap decode(Uri uri, Context context, BitmapFactory.Options options) {
        InputStream in = getInputStreamFromUri(uri, context);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            close(in);
        }
    }

    /**
     * Writes the bitmap as a JPEG named name in the cache folder (replacing the last one).
     *
     * @return its file Uri, or null when it cannot be written
     */
    public static Uri getUriFromCachedBitmap(Context context, String name, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return Uri.fromFile(file);
        } catch (IOException e) {
            LOGGER.e("cannot write " + file, e);
            return null;
        }
    }

    /**
     * Downloads the picture at url and shows it in view; an empty url or a failure leaves the view
     * as it is.
     */
    public static void loadImageIntoView(Context context, final ImageView view, final String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    if (response.isSuccessful() && bitmap != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (IOException | IllegalArgumentException e) {
                    LOGGER.e("cannot load " + url, e);
                }
            }
        }).start();
    }

    private static void close(InputStream in) {
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }
}
