// Stand-in for the Gigya Socialize SDK's GSSession: a session token and its secret.
package com.gigya.socialize.android;

public class GSSession {

    private final String token;
    private final String secret;

    public GSSession() {
        this(null, null);
    }

    public GSSession(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    public boolean isValid() {
        return token != null && token.length() > 0 && secret != null && secret.length() > 0;
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }
}
