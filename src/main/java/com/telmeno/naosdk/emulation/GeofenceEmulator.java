/*
 * Replays geofence alerts from alerts_emulator.json on the Emulator timer: after 3000 ms, and
 * every 3000 ms after that, step fires the next alert, and the base task loops back to the first.
 * Listener calls are posted to the main looper instead of running on the timer thread.
 */
package com.telmeno.naosdk.emulation;

import android.content.ContextWrapper;

import com.telmeno.helpers.FileUtils;
import com.telmeno.helpers.JsonHelper;
import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOGeofencingListener;
import com.telmeno.naosdk.api.external.NaoAlert;

import java.util.ArrayList;
import java.util.List;

public class GeofenceEmulator extends Emulator {

	// Listener
    NAOGeofencingListener listener;

	// Any types of alerts
	private List<NaoAlert> alerts;

	public GeofenceEmulator(NAOGeofencingListener naoGeofencingListener, ContextWrapper contextWrapper) {
		super(contextWrapper);
		listener = naoGeofencingListener;
	}

	@Override
	public int getInitialDelay() {
		return 3000;
	}

	@Override
	public String getFileName() {
		return "alerts_emulator.json";
	}

	@Override
	public void initialize() {
		alerts = new ArrayList<>();
	}

	@Override
	public void reportError(final String message) {
		Runnable action = new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onError(NAOERRORCODE.GENERIC_ERROR, message);
			}
		};
		handler.post(action);
		Log.alwaysError(getClass().getName(), message);
	}

	@Override
	public boolean readFile() {
		try {
			String json = FileUtils.readFile(filePath);
			if (JsonHelper.isValidJson(json)) {
				// Invalid JSON is not an error: alerts stays the empty list from initialize, start
				// succeeds, and each tick only resets position. Valid JSON adopts the static
				// NaoAlert.alerts list.
				JsonHelper.buildData(json);
				alerts = NaoAlert.alerts;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public int getPeriod() {
		return 3000;
	}

	@Override
	public void clearData() {
		alerts = null;
	}

	@Override
	public int getCount() {
		return alerts.size();
	}

	@Override
	public void step() {
		if (listener != null) {
			// With three alerts, the ticks at 3, 6 and 9 s fire alerts 0, 1 and 2. The 12 s tick
			// only resets position, and the 15 s tick fires alert 0 again.
			final NaoAlert alert = alerts.get(position++);
			Log.restricted("Fire alert ", alert.getName());

			Runnable action = new Runnable() {
				@Override
				public void run() {
					if (listener != null)
						listener.onFireNaoAlert(alert);
				}
			};
			handler.post(action);
		}

	}
}
