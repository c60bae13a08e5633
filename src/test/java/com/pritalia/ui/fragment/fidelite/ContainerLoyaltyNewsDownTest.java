/*
 * Runs the loyalty home against a server started from a copy of stubs/server/data without
 * news.json, so the news cannot load. A static setup builds that copy in a temporary folder,
 * starts its own server on port 0 and gives the app its url through a system property. The test
 * clears the user and opens the container, then waits for the news loader to go. It then opens the
 * loyalty home through ContainerLoyaltyTest's helpers.
 */
package com.pritalia.ui.fragment.fidelite;

import static com.pritalia.ui.activity.ContainerMenuTest.loader;
import static com.pritalia.ui.activity.ContainerMenuTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pritalia.BackendTest;
import com.pritalia.R;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.fragment.services.ServicesFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubserver.Server;

/**
 * The loyalty home when the news cannot be loaded: a back end without news.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerLoyaltyNewsDownTest extends BackendTest {

    @BeforeClass
    public static void startServer() throws Exception {
        File data = Files.createTempDirectory("nonews").toFile();
        for (File f : new File("stubs/server/data").listFiles()) {
            // Every data file but news.json is copied, so the news is the only data missing.
            if (!f.getName().equals("news.json")) {
                Files.copy(f.toPath(), new File(data, f.getName()).toPath());
            }
        }
        // The data property is set only while this server starts and is cleared right after;
        // pritalia.server then gives the app the new server's url.
        System.setProperty("pritalia.server.data", data.getPath());
        server = Server.start(0);
        System.clearProperty("pritalia.server.data");
        System.setProperty("pritalia.server", server.getUrl());
    }

    @Test
    public void failedNewsLoadLeavesOnlyTheServicesTab() throws Exception {
        ContainerActivity.setUser(null);
        ContainerActivity activity = open();
        final View newsLoader = loader(activity.getCurrentFragment());
        // The container's own news loader must first be hidden once the failed load ends.
        waitFor(() -> newsLoader.getVisibility() == View.GONE);
        assertEquals(View.GONE, newsLoader.getVisibility());

        FidMainFragment home = ContainerLoyaltyTest.openLoyalty(activity);
        View view = home.getView();

        // With no news, the home opens on the services tab, hides the news tab and shows no
        // loader.
        assertTrue(ContainerLoyaltyTest.tab(home) instanceof ServicesFragment);
        assertEquals(View.GONE, view.findViewById(R.id.carte_fidelite_actus).getVisibility());
        assertTrue(view.findViewById(R.id.carte_fidelite_services).isSelected());
        assertEquals(View.GONE, loader(home).getVisibility());
    }
}
