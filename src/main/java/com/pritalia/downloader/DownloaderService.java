/*
 * Handles each intent on the IntentService worker thread, one at a time. Each one copies the bytes
 * at the intent's data URL into a cache file named after the URL's last path segment.
 */
package com.pritalia.downloader;

import android.app.IntentService;
import android.content.Intent;

import com.pritalia.helper.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the intent's data URL into the app's cache, under the file name of the URL.
 */
public class DownloaderService extends IntentService {

    private static final Logger LOGGER = Logger.getLogger(DownloaderService.class);

    public DownloaderService() {
        super("Downloader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without data there is no URL and no file name, so the intent is ignored.
        if (intent == null || intent.getData() == null) {
            return;
        }
        // An existing file with that name is overwritten; for .../img/a.png the target is a.png in
        // the cache directory.
        File file = new File(getCacheDir(), intent.getData().getLastPathSegment());
        try (InputStream in = new URL(intent.getData().toString()).openStream();
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A failed download is only logged. A file that was partly written stays in the cache.
            LOGGER.e("download failed: " + intent.getData(), e);
        }
    }
}
