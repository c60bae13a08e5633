package com.pritalia.webservice.event;

/**
 * Event posted on DataManager's bus: the error of the call, null on success.
 */
public class EventBase {

    private final Throwable error;

    public EventBase(Throwable error) {
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }
}
