/*
 * Gives internal tools asynchronous access to the positioning engine for starting it, injecting
 * locations, toggling sensors, logging measurements and registering a logger. Each public action
 * is queued on one single-thread executor, so the call returns at once and the actions run one at
 * a time, in the order they were made. Each task first checks NaoAvailability. If the engine is
 * unavailable, the task reports GENERIC_ERROR through onError and skips the engine call. The
 * logger listener given to the constructor receives the errors and the translated BLE lists from
 * the engine. The constructor also requests the background service.
 */
package com.telmeno.naosdk.managers;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;

import com.telmeno.helpers.NaoAvailability;
import com.telmeno.models.BleList;
import com.telmeno.naosdk.api.INAOInternalClient;
import com.telmeno.naosdk.api.LocationFix;
import com.telmeno.naosdk.api.LoggerNaoLocationListener;
import com.telmeno.naosdk.api.external.NAOERRORCODE;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InternalClientManager extends INAOInternalClient {

    private ContextWrapper contextWrapper;
    private LoggerNaoLocationListener loggerListener;
    private Handler mainHandler;
    /**
     * Because there is a single worker thread, engine calls never overlap and keep their
     * submission order. For example, startMeasurementLogging followed by stopMeasurementLogging
     * always runs in that order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public InternalClientManager(final Context context,
                                 Class<?> serviceClass,
                                 final LoggerNaoLocationListener loggerListener,
                                 final Handler mainHandler) {
        this.mainHandler = mainHandler;
        this.loggerListener = loggerListener;
        contextWrapper = new ContextWrapper(context);
        // Only the service start is requested here. Every executor task later reaches the engine
        // through NaoServiceManager.getService().
        NaoServiceManager.startService(context, serviceClass);
    }

    private void registerInternal() {
        // Registers with null as the second argument, where the location and geofencing managers
        // pass their sensor dispatcher.
        NaoServiceManager.getService().getNaoContext().serviceManager.registerInternalClient(this, null);
    }

    private void unregisterInternal() {
        NaoServiceManager.getService().getNaoContext().serviceManager.unregisterInternalClient(this);
    }

    /*****
     * -------------      Async calls      -------------
     *
     * (these all call the engine on the executor thread & return immediately)
     ****/

    public void startNaoContext() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (NaoAvailability.isAvailable()) {
                    // The engine's start() runs only when hasServiceClients() returns false, so
                    // calling this again while clients are registered does not start it a second
                    // time.
                    if (!NaoServiceManager.getService().getNaoContext().serviceManager.hasServiceClients()) {
                        NaoServiceManager.getService().getNaoContext().serviceManager.start();
                    }
                } else {
                    onError(NAOERRORCODE.GENERIC_ERROR, "Can't instantiate NaoContext");
                }
            }
        });
    }

    public void pushLocation(final long timestamp, final double y, final double x, final double z, final int location_accuracy) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (NaoAvailability.isAvailable()) {
                    // The method takes its arguments as (y, x, z), but LocationFix receives x
                    // before y, so they are reordered here. The two zero fields and the true flag
                    // are the same for every pushed fix.
                    NaoServiceManager.getService().getNaoContext().serviceManager.onNewUserLoc(new LocationFix(timestamp, x, y, z, 0, 0, true), location_accuracy);
                } else {
                    onError(NAOERRORCODE.GENERIC_ERROR, "Can't instantiate NaoContext");
                }
            }
        });
    }

    public void registerLogger(final LoggerNaoLocationListener listener, final boolean receiveNativeBles, final boolean registerInternalListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (NaoAvailability.isAvailable()) {
                    // The two flags work independently, so either step can run alone, both can
                    // run, or neither, in which case the task only checks availability.
                    if (registerInternalListener) registerInternal();
                    // The listener passed to this method, not the one held from the constructor,
                    // is the one registered with the context for native BLE data.
                    if (receiveNativeBles)  NaoServiceManager.getService().getNaoContext().registerLoggerListener(listener);
                }
                else {
                    onError(NAOERRORCODE.GENERIC_ERROR, "Can't instantiate NaoContext");
                }
            }
        });
    }

    public void startMeasurementLogging(final String filename, final int mode) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (NaoAvailability.isAvailable()) {
                    // Any non-zero mode enables MEMS recording. It is set before logging starts
                    // so the new recording picks it up.
                    NaoServiceManager.getService().getNaoContext().serviceManager.setMemsRecording(mode!=0);
                    NaoServiceManager.getService().getNaoContext().serviceManager.startLoggingMeasurements(filename, false);
                }
                else {
                    onError(NAOERRORCODE.GENERIC_ERROR, "Can't instantiate NaoContext");
                }
            }
        });
    }

    public void setSensorsEnabled(final boolean bWL, final boolean bSCAN, final boolean bMAG, final boolean bCELL){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (NaoAvailability.isAvailable()) {
                    // The four flags are passed through unchanged and in the same order to the
                    // sensors manager.
                    NaoServiceManager.getService().getNaoContext().getSensorsManager().setEnabled(bWL, bSCAN, bMAG, bCELL);
                }
                else {
                    onError(NAOERRORCODE.GENERIC_ERROR, "Can't instantiate NaoContext");
                }
            }
        });
    }

    public void stopMeasurementLogging() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (NaoAvailability.isAvailable()) {
                    NaoServiceManager.getService().getNaoContext().serviceManager.stopLoggingMeasurements();
                }
                else {
                    onError(NAOERRORCODE.GENERIC_ERROR, "Can't instantiate NaoContext");
                }
            }
        });
    }

    public void unregisterInternalAsync() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (NaoAvailability.isAvailable()) {
                    // Unregistration goes through the executor like the other actions, so it runs
                    // only after every earlier queued action, including a pending registerLogger.
                    unregisterInternal();
                }
                else {
                    onError(NAOERRORCODE.GENERIC_ERROR, "Can't instantiate NaoContext");
                }
            }
        });
    }

    /******
     * Errors & callbacks are forwarded to the logger listener.
     */

    @Override
    public void onBleListTranslated(byte[] bitbuffer)
    {
        // Each translated buffer is wrapped in a new BleList before it is handed to the logger
        // listener.
        BleList bles = new BleList(bitbuffer);
        loggerListener.onNewNativeBleListArray(bles);
    }

    @Override
    public void onError(NAOERRORCODE naoErrorCode, String naoErrorMessage) {
        // Unlike the other managers, errors are not posted to the main thread. The logger listener
        // gets them on the calling thread, which is the executor thread for unavailable-engine
        // errors.
        loggerListener.onError(naoErrorCode, naoErrorMessage);
    }
}
