package com.pritalia.datas.bean;

/**
 * The customer's Meet My Friends preferences as the back end answers them; an empty errorMessage
 * means the change was recorded.
 */
public class Preferences {
    protected boolean disclaimerAccepted;
    protected String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
