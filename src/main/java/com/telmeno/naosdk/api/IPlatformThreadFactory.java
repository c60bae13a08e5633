package com.telmeno.naosdk.api;

/** Platform threads offered to the engine. */
public abstract class IPlatformThreadFactory {
}
