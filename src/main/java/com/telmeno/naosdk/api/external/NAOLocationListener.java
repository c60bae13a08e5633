package com.telmeno.naosdk.api.external;

import android.location.Location;

/**
 * Used to receive location notifications
 *
 */
public interface NAOLocationListener {

    /**
     * Invoked when a new location is available.
     *
     * @param location the new location
     */
    void onLocationChanged(Location location);

    /**
     * Invoked when the <code>TNAOFIXSTATUS</code> changes.
     *
     * @param status the new fix status
     *
     */
    void onLocationStatusChanged(TNAOFIXSTATUS status);

    /**
     * Called upon an error having been encountered by some part of the <code>Nao</code> Controller Interface.
     *
     * @param nCode   the error code of the error.
     * @param message the message when the error was encountered.
     *
     */
    void onError(NAOERRORCODE nCode, String message);

    /**
     * Called when entering a site.
     * @param siteName the name of the site
     */
    void onEnterSite(String siteName);

    /**
     * Called when exiting a site.
     * @param siteName the name of the site
     */
    void onExitSite(String siteName);
}
