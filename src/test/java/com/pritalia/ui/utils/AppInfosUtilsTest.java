/*
 * Checks the ordered map that getApplicationInfos builds: the app name and version come first, and
 * the values are 0 for the Libraries and Device labels and 1 for the library lines listed between
 * them.
 */
package com.pritalia.ui.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppInfosUtilsTest {

    @Test
    public void aboutDataListsAppLibrariesAndDevice() {
        LinkedHashMap<String, Integer> infos = AppInfosUtils.getApplicationInfos(RuntimeEnvironment.getApplication());
        // Copying the keys into a list lets the test check positions, which LinkedHashMap keeps in
        // insertion order.
        List<String> labels = new ArrayList<>(infos.keySet());
        assertEquals("Pritalia", labels.get(0));
        assertEquals("Version 4.2.3", labels.get(1));
        assertEquals(Integer.valueOf(0), infos.get("Libraries"));
        assertEquals(Integer.valueOf(1), infos.get("Indoor location v1.0.0"));
        assertEquals(Integer.valueOf(1), infos.get("Map v1.9.21"));
        assertEquals(Integer.valueOf(1), infos.get("Embedded map version 1718000000"));
        assertEquals(Integer.valueOf(1), infos.get("Accounts v3.3.3"));
        assertEquals(Integer.valueOf(0), infos.get("Device"));
    }
}
