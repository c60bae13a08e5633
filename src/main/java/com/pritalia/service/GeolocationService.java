/*
 * Passes indoor-location events from NaoServiceProvider on to registered GeolocationListeners
 * through one shared instance. The first registerListener call subscribes this instance to the
 * provider. After that, each position goes to every listener in registration order and is also
 * broadcast inside the app package. Registration and event dispatch share the instance lock, so a
 * register or unregister call waits while an event is being delivered. disconnectWebSocket closes
 * the socket with the normal-closure code and clears the field.
 */
package com.pritalia.service;

import android.content.Intent;
import android.location.Location;

import com.pritalia.R;
import com.pritalia.URApplication;
import com.pritalia.listener.GeolocationListener;
import com.pritalia.service.telmeno.INaoServiceProvider;
import com.pritalia.service.telmeno.NaoServiceProvider;
import com.telmeno.naosdk.api.external.NaoAlert;
import com.telmeno.naosdk.api.external.TNAOFIXSTATUS;

import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.WebSocket;

/**
 * The live position link with the back end (a web socket), shared by the app. It follows
 * NaoServiceProvider once a listener registers, hands positions, alerts and status to its
 * listeners and broadcasts each position (GEOLOCATION_SERVICE_DATA.&lt;app_scheme&gt;, extra
 * "location").
 */
public class GeolocationService implements INaoServiceProvider {

    public static final String ACTION_DATA = "com.pritalia.service.GEOLOCATION_SERVICE_DATA.";

    private static final GeolocationService INSTANCE = new GeolocationService();
    /**
     * A LinkedHashSet keeps registration order, and a listener registered twice is still called
     * only once per event.
     */
    private final Set<GeolocationListener> listeners = new LinkedHashSet<>();
    /**
     * Set on the first registration and never cleared, so the provider subscription stays after
     * the last listener unregisters.
     */
    private boolean following;
    private WebSocket webSocket;

    public static GeolocationService getInstance() {
        return INSTANCE;
    }

    public synchronized void registerListener(GeolocationListener listener) {
        listeners.add(listener);
        if (!following) {
            following = true;
            NaoServiceProvider.getInstance().registerServiceListener(this);
        }
    }

    public synchronized void unregisterListener(GeolocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Closes the web socket, if one is open (at logout).
     */
    public synchronized void disconnectWebSocket() {
        if (webSocket != null) {
            // 1000 is the WebSocket normal-closure status code; the field is then cleared so a
            // second call does nothing.
            webSocket.close(1000, null);
            webSocket = null;
        }
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        for (GeolocationListener listener : listeners) {
            listener.onLocationChanged(location);
        }
        URApplication app = URApplication.getInstance();
        // If the application instance is not available, only the listeners get the position and no
        // broadcast is sent.
        if (app != null) {
            app.sendBroadcast(new Intent(ACTION_DATA + app.getString(R.string.app_scheme))
                    .setPackage(app.getPackageName()).putExtra("location", location));
        }
    }

    @Override
    public synchronized void onStatusChanged(TNAOFIXSTATUS status) {
        for (GeolocationListener listener : listeners) {
            listener.onStatusChanged(status);
        }
    }

    @Override
    public synchronized void onAlertChanged(String alertName) {
        for (GeolocationListener listener : listeners) {
            listener.onAlertChanged(alertName);
        }
    }

    @Override
    public void onFireNaoAlert(NaoAlert alert) {
    }

    @Override
    public void onDisplayHeadingCalibration() {
    }
}
