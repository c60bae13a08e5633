/*
 * Relays sync results from the SDK's sync listener to an app-supplied NAOSyncListener, posting
 * each callback to a Handler on the application's main looper. On success it first reloads the
 * cached configuration through its own NaoSyncManager and only then posts the success
 * notification; failures are forwarded unchanged with their error code and message.
 */
package com.telmeno.naosync;

import android.content.ContextWrapper;
import android.os.Handler;

import com.telmeno.naosdk.api.INAOSyncListener;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOSyncListener;

public class NaoSyncCallbackAdapter extends INAOSyncListener {
    Handler handler;
    NAOSyncListener listener;
    NaoSyncManager syncManager;

    public NaoSyncCallbackAdapter(ContextWrapper context,String key, NAOSyncListener listener){
        syncManager = new NaoSyncManager(key, context);
        this.listener = listener;
        // Bound to the main looper, so the listener's methods always run on the main thread,
        // whatever thread invokes onSyncFailure or onSyncSuccess.
        handler = new Handler(context.getApplicationContext().getMainLooper());
    }




    @Override
    public void onSyncFailure(final NAOERRORCODE errorCode, final String errorMessage) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                listener.onSynchronizationFailure(errorCode, errorMessage);
            }
        };
        handler.post(r);

    }

    @Override
    public void onSyncSuccess() {
        // Runs synchronously on the calling thread before the post, so the reload has finished by
        // the time the listener hears of success.
        syncManager.restore();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                listener.onSynchronizationSuccess();
            }
        };
        handler.post(r);

    }

}
