/*
 * Reloads cached sync configuration for one app key from local storage. The constructor sets the
 * context, builds AppPaths from the key and context, then calls restore at once. restore goes
 * ahead only when the app JSON file exists; restoreFromCache then needs the config file to exist
 * and hold valid JSON before handing its text to JsonHelper.buildData.
 */
package com.telmeno.naosync;

import android.content.ContextWrapper;

import com.telmeno.helpers.AppPaths;
import com.telmeno.helpers.FileUtils;
import com.telmeno.helpers.JsonHelper;
import com.telmeno.helpers.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NaoSyncManager {
    private String appKey;
    private AppPaths store;
    private ContextWrapper context;
    private List<Object> pendingItems;


    public NaoSyncManager(String key, ContextWrapper wrapper) {
        // Must run before AppPaths is built, because the store is created from this.context.
        this.setContext(wrapper);
        this.appKey = key;
        this.store = new AppPaths(this.appKey, this.context);
        this.pendingItems = new ArrayList<Object>();
        this.restore();
    }

    /**
     * Returns false for a missing config file, invalid JSON or an IOException; true only after
     * buildData has run.
     */
    private boolean restoreFromCache() {
        try {
            if (!FileUtils.fileExists(this.store.getConfigPath())) {
                return false;
            }

            String content = FileUtils.readFile(this.store.getConfigPath());
            if (!JsonHelper.isValidJson(content)) {
                return false;
            }

            JsonHelper.buildData(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }



    public void setContext(ContextWrapper context){
        Log.alwaysWarn("com.telmeno.naosync.NaoApp", "NaoApp::setContext:  "+context.getPackageName());
        this.context = context;
    }

    /**
     * Two different files are involved: the app JSON file only gates the attempt, while the config
     * file is the one actually read.
     */
    public boolean restore() {
        if (FileUtils.fileExists(this.store.getAppJsonFile())) {
            return this.restoreFromCache();
        }
        return false;

    }


}
