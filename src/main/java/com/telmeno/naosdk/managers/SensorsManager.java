package com.telmeno.naosdk.managers;

import android.content.ContextWrapper;

import com.telmeno.naosdk.api.ISensorObserver;
import com.telmeno.naosdk.api.ISensorProxy;
import com.telmeno.naosdk.api.ISensorProxyFactory;
import com.telmeno.naosdk.api.LoggerNaoLocationListener;
import com.telmeno.naosdk.api.TSENSORTYPE;

import java.util.HashSet;

/**
 * The platform's sensors as the engine asks for them.
 */
public class SensorsManager extends ISensorProxyFactory {
    private final ContextWrapper context;
    private LoggerNaoLocationListener logger;
    private HashSet<String> externalUUIDs = new HashSet<>();

    public SensorsManager(ContextWrapper context) {
        this.context = context;
    }

    @Override
    public ISensorProxy create(TSENSORTYPE type, ISensorObserver observer) {
        return null;
    }

    @Override
    public void setExternalUUIDs(HashSet<String> uuids) {
        externalUUIDs = uuids;
    }

    @Override
    public void requestWakelock(boolean forEvent) {
        NaoServiceManager.acquireWakeLock(context);
    }

    @Override
    public void releaseWakelock(boolean forEvent) {
        NaoServiceManager.releaseWakeLock();
    }

    public void registerLogger(LoggerNaoLocationListener listener) {
        logger = listener;
    }

    public void setEnabled(boolean bWL, boolean bSCAN, boolean bMAG, boolean bCELL) {
    }

    public void stop() {
    }
}
