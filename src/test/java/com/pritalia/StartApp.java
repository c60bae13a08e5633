package com.pritalia;

import android.app.Activity;
import android.content.Intent;

import com.pritalia.ui.activity.common.URActivity;
import com.pritalia.ui.activity.splash.SplashActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the stand-in back end, launches the app from its launcher
 * intent and prints the screen it reaches. Not a test of its own (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends BackendTest {

    @Test
    public void start() throws Exception {
        Intent next = SplashActivityTest.start();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        String screen = activity instanceof URActivity && ((URActivity) activity).getCurrentFragment() != null
                ? ((URActivity) activity).getCurrentFragment().getClass().getSimpleName() : "-";
        System.out.println("App reached: activity " + type.getSimpleName() + ", screen " + screen);
    }
}
