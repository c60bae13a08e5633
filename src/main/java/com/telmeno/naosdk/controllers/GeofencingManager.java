/*
 * Registers and removes Android GPS geofences through Google Play services so the device can be
 * woken near sites. GeofencePDB entries come either straight from a caller or from
 * NaoContext.getGeofenceGPS, reading the app's external ".nao" directory for an API key;
 * addGeofences converts them into the shared geofences list. startRegistration or
 * startUnregistration then checks preconditions and builds a fresh GoogleApiClient, whose
 * onConnected callback sends the add or remove request for that list. Every outcome goes to the
 * optional registration listener through notifyStatus, and success is stored as the
 * "android_geofencing_registered" flag in AnalyticsSession.
 */
package com.telmeno.naosdk.controllers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.telmeno.helpers.AnalyticsSession;
import com.telmeno.helpers.DeviceHelper;
import com.telmeno.helpers.Log;
import com.telmeno.helpers.NaoAvailability;
import com.telmeno.models.GeofenceTransition;
import com.telmeno.naosdk.api.GeofencePDB;
import com.telmeno.naosdk.api.IGPSGeofencingManager;
import com.telmeno.naosdk.api.external.NAOWakeUpRegistrationListener;
import com.telmeno.naosdk.api.external.TNAOWAKEUP_REGISTER_STATUS;
import com.telmeno.naosdk.managers.NaoContext;

import java.util.ArrayList;
import java.util.List;

public class GeofencingManager extends IGPSGeofencingManager {

    /**
     * Filled by addGeofences and read by the connection callbacks when the client connects, so
     * they use whatever the list holds at that moment.
     */
    private List<Geofence> geofences;
    private Context context;
    /**
     * Replaced on every connectClient call; result callbacks disconnect the client held in this
     * field when they run.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Package-private; while null, notifyStatus drops every status.
     */
    NAOWakeUpRegistrationListener wakeUpRegistrationListener;


    /**
     * Added to every client that connectClient builds, for register and unregister alike.
     */
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR, "GoogleApiClient -- FAILED");
            Log.restricted(getClass().getName(), "GoogleApiClient -- FAILED");
        }
    };



    private GoogleApiClient.ConnectionCallbacks registerCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {

            // Checked again when connected; addGeofences without the permission would throw the
            // SecurityException that is caught below.
            if (!hasLocationPermission()) {
                Log.alwaysWarn(getClass().getName(), "Geofencing registration needs ACCESS_FINE_LOCATION permission ");
                notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR, "Geofencing registration needs ACCESS_FINE_LOCATION permission ");
                return;
            }
            PendingIntent geofencePendingIntent = createGeofencePendingIntent();

            // One request carries every entry in the list, so all geofences are added together or
            // the call fails as a whole.
            GeofencingRequest geofencingRequest = new GeofencingRequest.Builder().addGeofences(geofences).build();

            try {
                LocationServices.GeofencingApi.addGeofences(googleApiClient, geofencingRequest, geofencePendingIntent).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if (status.isSuccess()) {
                            // Stored only on success; isGeofencingRegistered reads this flag.
                            AnalyticsSession.getInstance().setBoolean("android_geofencing_registered", true);
                            notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTERED, "Android geofencing registered!");
                            Log.alwaysWarn(getClass().getName(), "Android geofencing registered!");
                            Log.restricted(getClass().getName(), "ApiClient -- REGISTER SUCCESSFUL");
                        } else {
                            String message = "Registering failed: " + status.getStatusMessage();
                            notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR, message);
                            Log.alwaysError(getClass().getName(), message);
                        }
                        // The client is disconnected after a result of either kind, but not after
                        // the early return or a SecurityException.
                        googleApiClient.disconnect();
                    }
                });
            } catch (SecurityException securityException) {
                Log.alwaysWarn(getClass().getName(), "Geofencing registration needs ACCESS_FINE_LOCATION permission ");
                notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR, "Geofencing registration needs ACCESS_FINE_LOCATION permission ");
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            String text = "onConnectionSuspended: " + i;
            notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR, text);
            Log.alwaysError(getClass().getName(), text);
            Log.restricted(getClass().getName(), "ApiClient -- FAILED");
        }
    };

    private GoogleApiClient.ConnectionCallbacks unregisterCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            if (!hasLocationPermission()) {
                Log.alwaysWarn(getClass().getName(), "Geofencing unregistration needs ACCESS_FINE_LOCATION permission ");
                notifyStatus(TNAOWAKEUP_REGISTER_STATUS.UNREGISTER_ERROR, "Geofencing unregistration needs ACCESS_FINE_LOCATION permission ");
                return;
            }
            // Request IDs are the GeofencePDB names set in toGeofence, so removal matches
            // geofences by name.
            List<String> ids = new ArrayList<>();
            for (Geofence geofence : geofences) {
                ids.add(geofence.getRequestId());
            }

            // With no IDs, no removal is sent and no status is reported.
            if (ids.size() > 0) {

                try {
                    LocationServices.GeofencingApi.removeGeofences(googleApiClient, ids).setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            if (status.isSuccess()) {

                                AnalyticsSession.getInstance().setBoolean("android_geofencing_registered", false);
                                notifyStatus(TNAOWAKEUP_REGISTER_STATUS.UNREGISTERED, "Geofences removed");
                                Log.alwaysWarn(getClass().getName(), "Geofences removed");
                            } else {
                                notifyStatus(TNAOWAKEUP_REGISTER_STATUS.UNREGISTER_ERROR, "Removing geofencesGPS failed !");
                                Log.alwaysError(getClass().getName(), "Removing geofencesGPS failed !");
                            }
                            googleApiClient.disconnect();
                        }
                    });
                } catch (SecurityException securityException) {
                    Log.alwaysWarn(getClass().getName(), "Geofencing unregistration needs ACCESS_FINE_LOCATION permission ");
                    notifyStatus(TNAOWAKEUP_REGISTER_STATUS.UNREGISTER_ERROR, "Geofencing unregistration needs ACCESS_FINE_LOCATION permission ");
                }
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            String text = "onConnectionSuspended: " + i;
            notifyStatus(TNAOWAKEUP_REGISTER_STATUS.UNREGISTER_ERROR, text);
            Log.alwaysError(getClass().getName(), text);
            Log.restricted(getClass().getName(), "ApiClient -- FAILED");
        }
    };




    public GeofencingManager(Context context) {
        // Stores the application context, so an Activity passed in is not kept by this manager.
        this.context = context.getApplicationContext();
        geofences = new ArrayList<>();
    }


    private PendingIntent createGeofencePendingIntent() {
        Intent intent = new Intent(context, GeofenceTransition.class);
        // Same intent and request code 0 on every call, so each registration gets the same
        // PendingIntent targeting the GeofenceTransition service.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Circular geofence that never expires and fires on enter and exit, with the name as request
     * ID; a radius of 0 or below yields null, e.g. radius 0 gives null and addGeofences skips that
     * entry.
     */
    public static Geofence toGeofence(GeofencePDB pdb) {
        if (pdb.getRadius() > 0) {
            return new Geofence.Builder().setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(
                    Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .setRequestId(pdb.getName()).setCircularRegion(pdb.getLat(), pdb.getLon(), pdb.getRadius()).build();
        } else {
            return null;
        }
    }

    private List<GeofencePDB> loadGeofences(String apiKey) {
        List<GeofencePDB> geofences = new ArrayList<>();
        // A key of two characters or fewer is treated as empty and yields an empty list.
        if (apiKey != null && apiKey.length() > 2) {
            geofences.addAll(NaoContext.getGeofenceGPS(context.getExternalFilesDir(".nao").getAbsolutePath(), apiKey));
        }
        return geofences;
    }

    /**
     * Checks run in order: permission, manifest declaration, then a non-empty list; the first
     * failure reports REGISTER_ERROR and stops.
     */
    private void startRegistration() {
        Log.alwaysWarn(getClass().getName(), "registering Geofences:\n enabled: " + isServiceDeclared());

        if (!hasLocationPermission()) {
            Log.alwaysWarn(getClass().getName(), "Geofencing registration needs ACCESS_FINE_LOCATION permission ");
            notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR, "Geofencing registration needs ACCESS_FINE_LOCATION permission ");
            return;
        }

        if (!isServiceDeclared()) {
            Log.alwaysWarn(getClass().getName(), "AndroidGeofencingService must be declared in the application Manifest.xml");
            notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR, "AndroidGeofencingService must be declared in the application Manifest.xml");
            return;
        }

        Log.alwaysWarn(getClass().getName(), "Registering Android Geofences .....");
        // Tests the filtered list, which can be empty even when the caller passed entries, if
        // every radius was 0 or below.
        if (!this.geofences.isEmpty()) {
            connectClient(registerCallbacks);
        } else {
            notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR, "No GPS Geofences to register ...");
            Log.alwaysWarn(getClass().getName(), "No GPS Geofences to register ...");
        }
    }

    /**
     * Builds a new client on each call and connects asynchronously; the add or remove happens only
     * when the given callbacks' onConnected runs.
     */
    private void connectClient(GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionFailedListener)
                .build();

        googleApiClient.connect();
    }

    private void notifyStatus(TNAOWAKEUP_REGISTER_STATUS status, String message) {
        if (wakeUpRegistrationListener != null) {
            wakeUpRegistrationListener.onStatusChanged(status, message);
        }
    }


    /**
     * Checks only the permission; callers have already made sure the list is not empty.
     */
    private void startUnregistration() {
        if (!hasLocationPermission()) {
            Log.alwaysWarn(getClass().getName(), "Geofencing unregistration needs ACCESS_FINE_LOCATION permission ");
            notifyStatus(TNAOWAKEUP_REGISTER_STATUS.UNREGISTER_ERROR, "Geofencing unregistration needs ACCESS_FINE_LOCATION permission ");
            return;
        }
        connectClient(unregisterCallbacks);
    }

    /**
     * Filters rather than copies: entries 3 with radii 10, 0 and 5 leave 2 geofences.
     */
    private void addGeofences(List<GeofencePDB> geofences) {
        // Each registration or unregistration acts on its own geofences only.
        this.geofences.clear();

        for (GeofencePDB g : geofences) {
            Geofence geofence = toGeofence(g);
            if (geofence != null) {
                this.geofences.add(geofence);
            }
        }
    }


    private boolean hasLocationPermission() {
        // Fine location permission is required for geofencing calls; every entry point checks it
        // first.
        return DeviceHelper.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION");
    }

    public void setRegistrationListener(NAOWakeUpRegistrationListener listener) {
        this.wakeUpRegistrationListener = listener;
    }

    /**
     * A null or short key returns without any status notification.
     */
    public void registerGeofencesFromConfig(String apiKey) {
        // The same length rule as loadGeofences, so a null or short key exits before any loading.
        if (apiKey != null && apiKey.length() > 2) {
            List<GeofencePDB> geofences = loadGeofences(apiKey);
            if (!geofences.isEmpty()) {
                addGeofences(geofences);
                startRegistration();
            } else {
                notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR, "No GPS geofences to add found, app.json might be missing");
                Log.alwaysWarn(getClass().getName(), "No GPS geofences to add found, app.json might be missing");
            }
        }
    }

    /**
     * An empty input reports an error here; a non-empty input whose radii are all 0 or below is
     * reported by startRegistration instead.
     */
    public void addAndRegisterGeofences(List<GeofencePDB> geofences) {


        if (!geofences.isEmpty()) {
            addGeofences(geofences);
            startRegistration();
        } else {
            notifyStatus(TNAOWAKEUP_REGISTER_STATUS.REGISTER_ERROR, "No GPS Geofences to register ...");
            Log.alwaysWarn(getClass().getName(), "No GPS Geofences to register ...");
        }
    }

    /**
     * Reflects the last successful add or remove, stored across sessions by AnalyticsSession.
     */
    public boolean isGeofencingRegistered() {
        return AnalyticsSession.getInstance().getBoolean("android_geofencing_registered");
    }

    /**
     * Loads the same config entries as registration so the removed IDs match the names registered
     * from that config.
     */
    public void unregisterGeofencesFromConfig(String apiKey) {
        if (apiKey != null && apiKey.length() > 2) {
            List<GeofencePDB> geofences = loadGeofences(apiKey);
            if (!geofences.isEmpty()) {
                addGeofences(geofences);
                startUnregistration();
            }
            else {
                notifyStatus(TNAOWAKEUP_REGISTER_STATUS.UNREGISTER_ERROR, "No GPS geofences to delete found , app.json might be missing");
                Log.alwaysWarn(getClass().getName(), "No GPS geofences to delete found , app.json might be missing");
            }
        }
    }

    /**
     * The lookup uses the fully qualified class name of AndroidGeofencingService.
     */
    public boolean isServiceDeclared() {
        return NaoAvailability.isServiceDeclared(context, "com.telmeno.naosdk.controllers.AndroidGeofencingService");
    }

    @Override
    public void registerGPSGeofences(ArrayList<GeofencePDB> geofences) {
        Log.alwaysWarn(getClass().getName(), "Registering GPS Geofence from native...");
        addAndRegisterGeofences(geofences);
    }
}
