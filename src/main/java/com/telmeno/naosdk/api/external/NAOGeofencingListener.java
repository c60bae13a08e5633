package com.telmeno.naosdk.api.external;

/**
 * The NAOGeofencingListener interface is a generic async listener.

 */
public interface NAOGeofencingListener {
    /**
     * Called when a Geofence is matched.
     *
     * @param alert the corresponding <code>NaoAlert</code> for this particular geofence match.
     */
    void onFireNaoAlert(NaoAlert alert);

    /**
     * Called upon an error having been encountered by some part of the <code>Nao</code> Controller Interface.
     *
     * @param nCode   the error code of the error.
     * @param message the message when the error was encountered.
     */
    void onError(NAOERRORCODE nCode, String message);
}
