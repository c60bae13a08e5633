/*
 * Calls GigyaManager's account methods one after another against the test back end and checks each
 * GSResponse. call turns the callback style into a blocking step: it hands a Reply to the request,
 * polls until the listener has stored a response and returns it. The steps depend on their order.
 * Login creates the session the later calls use, and the likes count goes up by one and back. The
 * password change sets the password that the next login must use.
 */
package com.pritalia.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.pritalia.BackendTest;
import com.pritalia.datas.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GigyaManagerTest extends BackendTest {

    /**
     * Keeps the response so call can poll for it; null means no answer has come yet.
     */
    private static class Reply implements GSResponseListener {
        GSResponse response;

        @Override
        public void onGSResponse(String method, GSResponse r, Object context) {
            response = r;
        }
    }

    private static GSResponse call(Request request) throws InterruptedException {
        final Reply reply = new Reply();
        request.send(reply);
        waitFor(() -> reply.response != null);
        return reply.response;
    }

    /**
     * Lets each step pass a lambda that receives the listener, so call can supply its own Reply.
     */
    private interface Request {
        void send(GSResponseListener listener);
    }

    @Test
    public void accountCallsGoThroughTheGigyaStandIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final GigyaManager gigya = GigyaManager.getInstance(activity);
        // GSAPI is a process-wide singleton that earlier tests may have set up: start it afresh.
        GSAPI.getInstance().initialize(activity, Config.getInstance().getGigyaKey(), Config.getInstance().getGigyaDomain());
        // Clearing the session makes hasValidSession false whatever earlier tests left behind.
        GSAPI.getInstance().setSession(null);
        assertFalse(gigya.hasValidSession());

        // A wrong password answers with an error code; the right one returns the account UID and
        // leaves a valid session.
        GSResponse bad = call(l -> gigya.loginWithEmail("marie@example.com", "nope", l));
        assertEquals(403042, bad.getErrorCode());
        GSResponse login = call(l -> gigya.loginWithEmail("marie@example.com", "secret1", l));
        assertEquals("uid-marie", login.getString("UID", null));
        assertTrue(gigya.hasValidSession());
        // Records the UID with the site provider, so isFromSite reports an email account.
        gigya.setPreferences("uid-marie", GigyaManager.Provider.SITE.getName());
        assertTrue(gigya.isFromSite());

        assertEquals("uid-marie", call(gigya::getUserInfo).getString("UID", null));
        // Adding a provider appends it to the comma-separated providers list.
        assertTrue(call(l -> gigya.addSocialService(GigyaManager.Provider.TWITTER, l))
                .getString("providers", "").endsWith(",twitter"));
        // Likes for item 7 start at 0 here: increment returns 1 and decrement brings the count
        // back to 0.
        assertEquals(1, call(l -> gigya.incrementLikes(7, l)).getData().getInt("count", -1));
        assertEquals(0, call(l -> gigya.decrementLikes(7, l)).getData().getInt("count", -1));

        // changePassword checks the current password first; after the change succeeds, login works
        // with the new password.
        assertEquals(403042, call(l -> gigya.changePassword("uid-marie", "wrong", "secret9", l)).getErrorCode());
        assertEquals(0, call(l -> gigya.changePassword("uid-marie", "secret1", "secret9", l)).getErrorCode());
        assertEquals(0, call(l -> gigya.loginWithEmail("marie@example.com", "secret9", l)).getErrorCode());
        assertEquals(0, call(l -> gigya.forgotPassword("marie@example.com", l)).getErrorCode());
        // isAvailable is false for an email that already has an account; the default of true makes
        // a missing field fail the check.
        assertFalse(call(l -> gigya.verifyLoginExist("marie@example.com", l)).getData().getBool("isAvailable", true));
    }
}
