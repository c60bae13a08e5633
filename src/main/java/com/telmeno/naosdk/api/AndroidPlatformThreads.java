package com.telmeno.naosdk.api;

/** The Android platform's thread factory given to the engine. */
public class AndroidPlatformThreads extends IPlatformThreadFactory {
}
