package com.telmeno.helpers;

import android.content.ContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies files from the app's assets into the SDK's directories. */
public class AssetCopier {
    private final ContextWrapper context;

    public AssetCopier(ContextWrapper context) {
        this.context = context;
    }

    /** Copies the files of an asset directory into destDir; existing files are kept unless overwrite. */
    public void copyAssetDirectory(String assetDir, String destDir, boolean overwrite) {
        new File(destDir).mkdirs();
        try {
            String[] names = context.getAssets().list(assetDir);
            if (names == null) return;
            for (String name : names) {
                File dest = new File(destDir, name);
                if (overwrite || !dest.exists()) copy(assetDir + "/" + name, dest);
            }
        } catch (IOException e) {
            Log.alwaysWarn("AssetCopier", "cannot copy asset directory " + assetDir + " : " + e);
        }
    }

    /** Copies one asset into destDir under its own name, replacing any older copy. */
    public void copyAssetFile(String asset, String destDir) {
        new File(destDir).mkdirs();
        try {
            copy(asset, new File(destDir, new File(asset).getName()));
        } catch (IOException e) {
            Log.alwaysWarn("AssetCopier", "cannot copy asset " + asset + " : " + e);
        }
    }

    private void copy(String asset, File dest) throws IOException {
        try (InputStream in = context.getAssets().open(asset); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
    }
}
