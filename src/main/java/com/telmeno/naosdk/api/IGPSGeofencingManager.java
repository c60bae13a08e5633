package com.telmeno.naosdk.api;

import java.util.ArrayList;

/** Receives from the engine the GPS geofences to register with the platform. */
public abstract class IGPSGeofencingManager {
    public abstract void registerGPSGeofences(ArrayList<GeofencePDB> geofences);
}
