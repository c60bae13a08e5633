/*
 * Launches SplashActivity with the package's launcher intent, or with a link, and follows it to
 * the first screen it starts. That screen is PreHomeActivity with the tutorial, ContainerActivity
 * or MigrationActivity. Each test clears the static user and token first. It then sets its case by
 * signing in through GigyaManager, changing the stored config, stopping the server or using a
 * resource qualifier. start and nextActivity are public and static, so other tests, such as
 * ContainerLoyaltyTest, reuse them to reach the container through a real launch.
 */
package com.pritalia.ui.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.pritalia.BackendTest;
import com.pritalia.URApplication;
import com.pritalia.datas.Centre;
import com.pritalia.helper.UBSharedPreferencesHelper;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.activity.MigrationActivity;
import com.pritalia.ui.activity.PreHomeActivity;
import com.pritalia.ui.fragment.prehome.TutoFragment;
import com.pritalia.ui.utils.GigyaManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import stubserver.Server;

/**
 * The start's routes: SplashActivity from the launcher intent, against the stand-in back end.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends BackendTest {

    @Before
    public void noUser() {
        ContainerActivity.setUser(null);
        ContainerActivity.setToken(null);
    }

    /** Launches the app as the launcher does and returns the intent of the screen it goes to. */
    public static Intent start() throws InterruptedException {
        // getLaunchIntentForPackage resolves the launcher activity declared for com.pritalia, so
        // the splash gets a launcher intent rather than a hand-made one.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                                            .getLaunchIntentForPackage("com.pritalia");
        return nextActivity(Robolectric.buildActivity(SplashActivity.class, launcher).setup().get());
    }

    /** Runs the main looper (its clock too) until the activity starts another one, at most 20 s. */
    public static Intent nextActivity(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // At most 200 rounds of advancing the looper clock 100 ms and sleeping 100 ms of real
        // time, which lets answers from other threads arrive; peekNextStartedActivity leaves the
        // intent in place.
        for (int i = 0; i < 200 && shadow.peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue("a screen was started", shadow.peekNextStartedActivity() != null);
        assertTrue("the splash is done", activity.isFinishing());
        // getNextStartedActivity takes the intent off the list, so callers get it once.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void withoutSessionShowsTheTutorial() throws Exception {
        Intent next = start();

        assertEquals(PreHomeActivity.class.getName(), next.getComponent().getClassName());
        // The PreHome intent is run as well to check which fragment it opens on.
        PreHomeActivity preHome = Robolectric.buildActivity(PreHomeActivity.class, next).setup().get();
        assertTrue(preHome.getCurrentFragment() instanceof TutoFragment);
    }

    @Test
    public void knownCustomerSessionLogsStraightIn() throws Exception {
        Activity any = Robolectric.buildActivity(Activity.class).setup().get();
        final GSResponse[] login = new GSResponse[1];
        GigyaManager.getInstance(any).loginWithEmail("marie@example.com", "secret1", new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse response, Object context) {
                login[0] = response;
            }
        });
        waitFor(new Condition() {
            @Override
            public boolean done() {
                return login[0] != null;
            }
        });
        // Error code 0 means the login worked; the launch below relies on that session to load
        // customer C1001.
        assertEquals(0, login[0].getErrorCode());

        Intent next = start();

        assertEquals(ContainerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("C1001", ContainerActivity.getCurrentUser().getCustomerId());
        assertTrue(ContainerActivity.isUserConnected());
    }

    @Test
    public void withoutGigyaKeyGoesToTheContainer() throws Exception {
        // An empty gigyaKey in the config, loaded into Centre, makes the splash open the container
        // with no user.
        UBSharedPreferencesHelper.setConfig("{\"gigyaKey\":\"\",\"meetMyFriend\":true}");
        Centre.getInstance().load(URApplication.getInstance().getComponent().dataManager());

        Intent next = start();

        assertEquals(ContainerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, ContainerActivity.getCurrentUser());
    }

    @Test
    public void menusThatCannotBeLoadedStillLeadOn() throws Exception {
        // The port is kept so that the server can be restarted on it in finally, because server is
        // a shared static field that later tests still use.
        int port = server.getPort();
        server.stop();
        try {
            // With the server down, loading fails, yet the splash still opens PreHomeActivity.
            assertEquals(PreHomeActivity.class.getName(), start().getComponent().getClassName());
        } finally {
            server = Server.start(port);
        }
    }

    @Test
    @Config(qualifiers = "mcc001")
    public void movedCentreShowsTheMigrationPrompt() throws Exception {
        // Under the mcc001 resource qualifier the splash routes to MigrationActivity.
        assertEquals(MigrationActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void forwardsTheLinkItWasOpenedWith() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("pritalia://detail?target=smartArt&smartartId=3"));
        Intent next = nextActivity(Robolectric.buildActivity(SplashActivity.class, link).setup().get());

        assertEquals(link.getData(), next.getData());
    }
}
