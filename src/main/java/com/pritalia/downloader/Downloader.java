package com.pritalia.downloader;

import android.content.Context;
import android.content.Intent;

/**
 * Starts and stops the background download service.
 */
public class Downloader {

    public static void stopService(Context context) {
        context.stopService(new Intent(context, DownloaderService.class));
    }
}
