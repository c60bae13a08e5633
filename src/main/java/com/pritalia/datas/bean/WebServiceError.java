package com.pritalia.datas.bean;

/**
 * Error body of the customer back end.
 */
public class WebServiceError {
    protected int status;
    protected String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
