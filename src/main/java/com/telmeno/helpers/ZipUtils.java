/*
 * Writes a single file, or every regular file under a directory, into one zip archive. zip opens
 * the output stream and hands the source to add, which recurses through the tree. Each entry is
 * named by its path below the source's parent.
 */
package com.telmeno.helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Zips a file or a directory tree. */
public class ZipUtils {
    public static void zip(String srcPath, String zipPath) throws IOException {
        File src = new File(srcPath);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            // The source's own name roots every entry path, so a directory dir holding a.txt
            // yields the entry dir/a.txt.
            add(out, src, src.getName());
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        // listFiles is null for a plain file, so only files become entries and an empty directory
        // adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) add(out, child, name + "/" + child.getName());
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
        out.closeEntry();
    }
}
