package com.telmeno.naosdk.api.external;

import com.telmeno.naosdk.api.TBEACONSTATE;

/**
 * The <code>NAOBeaconProximityListener</code> interface is a generic async listener

 */
public interface NAOBeaconProximityListener {
    /**
     * Called upon changes in the proximity state.
     *
     * @param state      the current proximity state of the beacon.
     * @param beaconName the name of the beacon that caused this proximity change.
     */
    void onProximityChange(TBEACONSTATE state, String beaconName);

    /**
     * Called to indicate the range that is currently expected to the beacon.
     *
     * @param range      the range currently expected to be to the beacon.
     * @param beaconName the name of the beacon this range is measured to.
     */
    void onBeaconRange(int range, String beaconName);

    /**
     * Called upon an error having been encountered by some part of the <code>Nao</code> Controller Interface.
     *
     * @param nCode   the error code of the error.
     * @param message the message when the error was encountered.
     */
    void onError(NAOERRORCODE nCode, String message);
}
