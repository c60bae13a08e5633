// Stand-in for the Instaply help-centre SDK's shared API, which cannot be had: it holds whether a
// customer identity is set, and its account manager clears it.
package com.instaply;

public class InstaplySharedAPI {

    private boolean authenticated;
    private final AccountManager accountManager = new AccountManager();

    public boolean isAuthenticated() {
        return authenticated;
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    public class AccountManager {
        public void clearIdentity() {
            authenticated = false;
        }
    }
}
