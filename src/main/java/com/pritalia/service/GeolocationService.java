package com.pritalia.service;

import okhttp3.WebSocket;

/**
 * The live position link with the back end (a web socket), shared by the app.
 */
public class GeolocationService {

    private static final GeolocationService INSTANCE = new GeolocationService();
    private WebSocket webSocket;

    public static GeolocationService getInstance() {
        return INSTANCE;
    }

    /**
     * Closes the web socket, if one is open (at logout).
     */
    public synchronized void disconnectWebSocket() {
        if (webSocket != null) {
            webSocket.close(1000, null);
            webSocket = null;
        }
    }
}
