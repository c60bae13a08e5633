/*
 * Writes one file through FileUtils with external storage set to mounted, then reads it back with
 * Utils.convertFileToString, including a missing file and the map version file.
 */
package com.pritalia.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Environment;

import com.pritalia.helper.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void textIsAppendedOrReplacedAndReadBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A trailing true replaces the file's content and the three-argument call appends: "one;"
        // then "two;" gives "one;two;", and "three" with true leaves only "three".
        FileUtils.writeTextToFile(context, "one;", "notes.txt", true);
        FileUtils.writeTextToFile(context, "two;", "notes.txt");
        // getFileDir with a null middle argument gives the same path the writes used.
        File file = FileUtils.getFileDir(context, null, "notes.txt");
        assertEquals("one;two;", Utils.convertFileToString(file.getPath()));
        FileUtils.writeTextToFile(context, "three", "notes.txt", true);
        assertEquals("three", Utils.convertFileToString(file.getPath()));
        // Reading a file that does not exist gives null rather than throwing.
        assertNull(Utils.convertFileToString(new File(file.getParentFile(), "missing.txt").getPath()));
        // The embedded map version comes back as a string; AppInfosUtilsTest expects the same
        // value in its label.
        assertEquals("1718000000", Utils.getMapVersionFromFile(context));
    }
}
