/*
 * Checks under Robolectric that requests handed to the dispatcher are recorded by the test's
 * sensor recorder only for sensors that are off. A BLE request while the Bluetooth adapter is on
 * records nothing. With Bluetooth off and both location providers off, requests for BLE, Wi-Fi and
 * compass calibration record ble, location, wifi and compass, in that order.
 */
package com.telmeno.naosdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.telmeno.naosdk.managers.SensorRequestDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SensorRequestDispatcherTest {

    @Test
    public void engineSensorRequestsReachTheListenerForSensorsThatAreOff() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS starts enabled, and both location providers are switched off only in the second
        // phase, between its BLE and Wi-Fi requests.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SdkTestSupport.Sensors sensors = new SdkTestSupport.Sensors();
        // The dispatcher posts through a handler on the main looper, so each phase idles that
        // looper before its assertion; the application is passed wrapped in a ContextWrapper.
        SensorRequestDispatcher dispatcher = new SensorRequestDispatcher(new Handler(Looper.getMainLooper()), sensors, new ContextWrapper(app));

        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        dispatcher.onRequestedBle("BLE needed");
        // Idling runs whatever the dispatcher posted to the main looper, so the assertion sees its
        // outcome.
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter is enabled, so the BLE request must leave the list empty.
        assertEquals(Collections.emptyList(), sensors.requests);

        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(false);
        dispatcher.onRequestedBle("BLE needed");
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        dispatcher.onRequestedWifi("Wi-Fi needed");
        dispatcher.onRequestedCompassCalibration("calibrate");
        shadowOf(Looper.getMainLooper()).idle();
        // Three calls give four entries: besides ble, wifi and compass, a location request is
        // recorded, with GPS and network both off by the time the looper is idled.
        assertEquals(Arrays.asList("ble", "location", "wifi", "compass"), sensors.requests);
    }
}
