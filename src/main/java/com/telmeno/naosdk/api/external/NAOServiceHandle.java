/*
 * Base for the public service handles, which hold a provider set by the subclass constructor.
 * Calls that change state (setPowerMode, start, stop, synchronizeData) are queued on one
 * single-thread executor, so they run one at a time, in call order, off the caller's thread. Each
 * queued task first checks NaoAvailability and, if the engine is unavailable, reports
 * GENERIC_ERROR through the provider instead of acting. Getters read the provider directly on the
 * caller's thread.
 */
package com.telmeno.naosdk.api.external;

import com.telmeno.helpers.Log;
import com.telmeno.helpers.NaoAvailability;
import com.telmeno.helpers.AnalyticsSession;
import com.telmeno.naosdk.api.INAOServiceProvider;
import com.telmeno.naosdk.controllers.GeofencingManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class NAOServiceHandle<Provider extends INAOServiceProvider> {

    protected Provider provider;
    /**
     * A single worker keeps queued calls in order: for example, calling start() then stop() always
     * runs the start task to its end before the stop task begins.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Registers the configured wake-up geofences with no registration listener, so results are not
     * reported. Nothing is done when there is no application context or on-site wake-up is
     * disabled.
     */
    private void registerWakeUp()
    {
        // Wake-up geofences are registered only when NAOServicesConfig.enableOnSiteWakeUp has
        // stored a notifier class for this context.
        if(provider.getApplicationContext()!=null && NAOServicesConfig.isWakeUpNotifierRegistered(provider.getApplicationContext())) {
            GeofencingManager gm = new GeofencingManager(provider.getApplicationContext());
            gm.setRegistrationListener(null);
            gm.registerGeofencesFromConfig(provider.getApiKey());
        }
    }

    /**
     * @return the API key of the provider
     */
    public  String getApiKey()
    {
        return provider.getApiKey();
    }

    public TPOWERMODE getPowerMode() {
        return provider.getPowerMode();
    }

    public void setPowerMode(final TPOWERMODE powerMode) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (NaoAvailability.isAvailable())
                    provider.setPowerMode(powerMode);
                else
                    provider.notifyError(NAOERRORCODE.GENERIC_ERROR, "Can't instantiate NaoContext");
            }
        });
    }

    public boolean start() {
        Log.alwaysWarn(this.getClass().getName(), this.getClass().getName() + " starting");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (NaoAvailability.isAvailable()) {
                    // The API key is recorded in the analytics session before anything starts, so
                    // later logs carry it.
                    AnalyticsSession.getInstance().setValue("[logger]logs_app_key", provider.getApiKey());
                    // The wake-up geofences are registered before the provider starts, inside the
                    // same queued task.
                    registerWakeUp();provider.start();
                }
                else

                    provider.notifyError(NAOERRORCODE.GENERIC_ERROR, "Can't instantiate NaoContext");
            }
        });
        // Returns true as soon as the task is queued; a start that cannot happen is reported only
        // later, through notifyError.
        return true;
    }
    public void stop() {
        Log.alwaysWarn(this.getClass().getName(), this.getClass().getName() + " stopping.");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (NaoAvailability.isAvailable()) {
                    provider.stop();
                } else {
                    provider.notifyError(NAOERRORCODE.GENERIC_ERROR, "Can't instantiate NaoContext");
                }
            }
        });
    }

    /**
     * Synchronizes the provider's data.
     * @param listener a valid generic async listener
     */
    public void synchronizeData(final NAOSyncListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (NaoAvailability.isAvailable()) {
                    AnalyticsSession.getInstance().setValue("[logger]logs_app_key", provider.getApiKey());
                    provider.synchronizeData(listener);
                }

                else
                    provider.notifyError(NAOERRORCODE.GENERIC_ERROR,"Can't instantiate NaoContext");
            }
        });
    }
}
