/*
 * Checks that card lookups and customer patches reach the test backend set up by BackendTest and
 * report back through DataAndErrorCallback. Each request gets its own Answer. The test waits with
 * waitFor until every Answer holds either data or an error, and only then asserts. The patch needs
 * a logged-in session first: logUser supplies the customer and the authorization sent with the
 * first patch, while a forged bearer value must come back without a user.
 */
package com.pritalia.datas;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.pritalia.BackendTest;
import com.pritalia.URApplication;
import com.pritalia.datas.bean.LoginResponse;
import com.pritalia.datas.bean.User;
import com.pritalia.datas.callback.DataAndErrorCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatasTest extends BackendTest {

    /**
     * Records whichever callback fires. done() turns true once either field is set, so a failure
     * reported with a null message still leaves done() false.
     */
    private static class Answer<T> implements DataAndErrorCallback<T> {
        T data;
        String error;

        @Override
        public void dataLoaded(T data) {
            this.data = data;
        }

        @Override
        public void dataLoadingFailed(boolean isInternetConnected, String errorMessage) {
            error = errorMessage;
        }

        boolean done() {
            return data != null || error != null;
        }
    }

    @Test
    public void cardCheckAndCustomerPatchGoToTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Answer<String> known = new Answer<>();
        final Answer<String> unknown = new Answer<>();
        // Both lookups are started before waiting, so they run side by side and one waitFor covers
        // both.
        Datas.getInstance().getCardByNumber(app, "2600000020015", known);
        Datas.getInstance().getCardByNumber(app, "1234567890128", unknown);
        waitFor(() -> known.done() && unknown.done());
        // The card lookup reports its answer as the strings "true" and "false", not as a boolean.
        assertEquals("true", known.data);
        assertEquals("false", unknown.data);

        LoginResponse login = await(URApplication.get(app).getComponent().dataManager().logUser("t", "s", "uid-marie"));
        User user = login.getCustomer();
        user.setPushId("0");
        final Answer<User> patched = new Answer<>();
        final Answer<User> refused = new Answer<>();
        // Patched with the session's own authorization; the two null arguments are passed through
        // unchanged.
        Datas.getInstance().submitPatchCustomer(app, user, "C1001", login.getSession().getAuthorization(), null, null, patched);
        Datas.getInstance().submitPatchCustomer(app, user, "C1001", "Bearer forged", null, null, refused);
        waitFor(() -> patched.done() && refused.done());
        assertEquals("C1001", patched.data.getCustomerId());
        assertEquals("Marie", patched.data.getFirstName());
        // Only the missing user is checked here; the refused request's error text is not asserted.
        assertEquals(null, refused.data);
    }
}
