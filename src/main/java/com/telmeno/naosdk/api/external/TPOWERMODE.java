package com.telmeno.naosdk.api.external;

/** Power mode of a client; the engine records it per client. */
public enum TPOWERMODE {
    LOW,
    HIGH
}
