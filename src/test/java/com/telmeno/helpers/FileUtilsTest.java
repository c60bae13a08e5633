/*
 * Checks that a FileUtils built from a suffix, passed to File.list as a name filter, keeps only
 * the names ending in it.
 */
package com.telmeno.helpers;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class FileUtilsTest {

    @Test
    public void aFilterListsTheNamesWithItsSuffix() throws Exception {
        File dir = Files.createTempDirectory("kml").toFile();
        new File(dir, "track.kml").createNewFile();
        new File(dir, "app.json").createNewFile();

        // Of track.kml and app.json only track.kml ends in .kml, so exactly one name is expected.
        assertArrayEquals(new String[]{"track.kml"}, dir.list(new FileUtils(".kml")));
    }
}
