package com.pritalia.datas.bean;

/**
 * Answer of the customer back end to a login or a sign-up: the customer and its session.
 */
public class LoginResponse {
    protected User customer;
    protected GigyaSession session;

    public User getCustomer() {
        return customer;
    }

    public GigyaSession getSession() {
        return session;
    }

    public static class GigyaSession {
        protected String authorization;
        protected String gtoken;
        protected String gsecret;

        public String getAuthorization() {
            return authorization;
        }

        public String getGtoken() {
            return gtoken;
        }

        public String getGsecret() {
            return gsecret;
        }
    }
}
