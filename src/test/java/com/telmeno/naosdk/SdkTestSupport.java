package com.telmeno.naosdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.telmeno.naosdk.managers.NaoServiceManager;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** The app's host service as a test declares it, bound the way Robolectric binds services. */
public class SdkTestSupport {
    public static class TestNaoService extends NaoServiceManager {
    }

    /** Creates the host service and lets bindService hand its binder to the SDK. */
    public static void hostService(Application app) {
        NaoServiceManager.stopService();
        TestNaoService service = Robolectric.buildService(TestNaoService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TestNaoService.class),
                service.onBind(new Intent(app, TestNaoService.class)));
    }

    /** Runs the main looper until the condition holds (worker threads post to it), at most 15 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
