/*
 * Abstract bound service that hosts one NaoContext and exposes it to client objects through
 * process-wide static state. Clients call startService(), which binds with BIND_AUTO_CREATE;
 * onBind creates the NaoContext and returns a LocalBinder, and the static ServiceConnection stores
 * the service in instance so getService() works from then on. stopService() unbinds and resets
 * instance and bound. Separately, a static partial wake lock can be taken and released when the
 * WAKE_LOCK permission is held and the geofencing service is available.
 */
package com.telmeno.naosdk.managers;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import com.telmeno.helpers.AnalyticsSession;
import com.telmeno.helpers.DeviceHelper;
import com.telmeno.helpers.Log;
import com.telmeno.helpers.NaoAvailability;

public abstract class NaoServiceManager extends Service {
    /**
     * The lock is created once and reused; acquire() has no timeout, so it stays held until
     * releaseWakeLock() runs. A call while the lock is already held does nothing.
     */
    public static void acquireWakeLock(Context context) {
        if(isWakeLockEnabledForBackground(context)) {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager)context.getSystemService(POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NAO_SDK_PARTIAL_WAKE_LOCK");
            }

            if (wakeLock != null && !wakeLock.isHeld()) {
                Log.writeToLog(TAG, "acquireWakeLock");
                wakeLock.acquire();
                if (!wakeLock.isHeld()) {
                    Log.writeToLog(TAG, "Unable to hold wakeLock.");
                }
            }
        }
    }

    public static NaoServiceManager getService()
    {
        return instance;
    }

    public static boolean isWakeLockEnabledForBackground(Context context) {
        return DeviceHelper.hasPermission(context,"android.permission.WAKE_LOCK") &&
                NaoAvailability.isServiceAvailable(context, "com.telmeno.naosdk.controllers.AndroidGeofencingService");
    }


    public static void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            Log.writeToLog(TAG, "releaseWakeLock");
            wakeLock.release();
            if (wakeLock.isHeld()) {
                Log.writeToLog(TAG, "Unable to release wakeLock.");
            }
        }
    }

    /**
     * appContext is kept so stopService() unbinds with the same context; every call issues a new
     * bindService using the single shared connection.
     */
    public static void startService(Context context, Class<?> serviceClass) {
        Intent service = new Intent(context, serviceClass);
        appContext = context.getApplicationContext();
        appContext.bindService(service,connection,BIND_AUTO_CREATE);
    }

    /**
     * Does nothing until a connection has been reported; an unbind the system rejects is logged
     * and the state is still reset.
     */
    public static void stopService() {
        if (appContext != null && bound) {
            try {
                appContext.unbindService(connection);
            } catch (IllegalArgumentException ex) {
                Log.alwaysWarn(TAG, "can't unbind nao service : " + ex.toString());
            }
            instance = null;
            bound = false;
        }
    }

    public class LocalBinder extends Binder {
        NaoServiceManager getServiceManager()
        {
            return NaoServiceManager.this;
        }
    }

    protected  ContextWrapper contextWrapper;
    protected final IBinder binder = new LocalBinder();
    public NaoContext getNaoContext() {
        return naoContext;
    }
    private static PowerManager.WakeLock wakeLock;


    private NaoContext naoContext;
    private static boolean bound = false;


    private static String TAG = NaoServiceManager.class.getCanonicalName();
    private static NaoServiceManager instance;
    private static Context appContext;
    private static ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.alwaysWarn(this.getClass().getName(), "onServiceConnected --> "+name.getPackageName()+" : "+name.getShortClassName());
            // The direct cast requires the service to run in the caller's process, because only
            // then is the binder the LocalBinder object itself.
            NaoServiceManager.instance = ((LocalBinder)service).getServiceManager();
            NaoServiceManager.bound = true;
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.alwaysWarn(this.getClass().getName(), "onServiceDisconnected --> "+name.getPackageName()+" : "+name.getShortClassName());
            NaoServiceManager.bound = false;
            NaoServiceManager.instance = null;
        }
    };

    /**
     * NaoContext is created here rather than in onCreate, so it exists by the time any client
     * receives the binder.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.alwaysWarn(this.getClass().getName(), "onBind service ............. ");
        naoContext = new NaoContext(this);
        AnalyticsSession.getInstance().init("[logger]service_name",getClass().getName());
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        contextWrapper =  this;
            Log.alwaysWarn(this.getClass().getName(), "onCreate service ............. ");
    }

    /**
     * Returning false means onRebind is not called when clients bind again after all of them have
     * unbound.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only reached if the service is also started with the platform's startService; START_STICKY
     * asks the system to recreate it after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.alwaysWarn(this.getClass().getName(), "onStartCommand service ............. START_STICKY");
        AnalyticsSession.getInstance().init("[logger]service_name",getClass().getName());
        return START_STICKY;

    }

}
