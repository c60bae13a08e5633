package com.telmeno.naosdk.api;

/** One platform sensor driven by the engine: state 0 starts sensing, state 1 stops it. */
public abstract class ISensorProxy {
    public abstract void setState(int state, int oldState);
}
