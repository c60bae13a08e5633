package com.telmeno.naosdk.api;

/** Proximity of a beacon, reported by the engine to beacon proximity clients. */
public enum TBEACONSTATE {
    UNKNOWN,
    FAR,
    NEAR,
    IMMEDIATE
}
