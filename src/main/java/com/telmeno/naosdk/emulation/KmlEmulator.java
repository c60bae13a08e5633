/*
 * Replays the locations of a KML file to a registered client, one per second on a java.util.Timer
 * thread, so client callbacks arrive off the main thread. start relies on the client and path, so
 * set them first. stop cancels the timer, reports the fix unavailable and drops the parser. After
 * the last location, replay restarts from the first.
 */
package com.telmeno.naosdk.emulation;

import android.location.Location;

import com.telmeno.helpers.KmlParser;
import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.INAOLocationClient;
import com.telmeno.naosdk.api.LocationFix;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.TNAOFIXSTATUS;

import java.util.Timer;
import java.util.TimerTask;

public class KmlEmulator {

	// Listener and client
	private INAOLocationClient client;

	// KML file stuff
	private String kmlPath;
	private KmlParser parser;
	private boolean running = false;
	private int index;
	private Timer timer;

	private void stopTimer() {
		if (timer != null)
			timer.cancel();
		if (client != null)
			client.onStatusChanged(TNAOFIXSTATUS.NAO_FIX_UNAVAILABLE);
	}

	private boolean startTimer() {
		timer = new Timer();
		try {
			// First tick after 1000 ms, then every 1000 ms at a fixed rate, so late ticks run back
			// to back to catch up.
			timer.scheduleAtFixedRate(new KmlTimerTask(), 1000, 1000);
		} catch (Exception e) {
			client.onError(NAOERRORCODE.GENERIC_ERROR, "ERROR : cannot launch timer (" + e.toString() + ")");
			Log.alwaysError(this.getClass().getName(),
					"ERROR : cannot launch timer (" + e.toString() + ")");
			timer = null;
			return false;
		}
		return true;
	}

	public void stop() {
		stopTimer();
		running = false;
		index = -1;
		parser = null;
	}

	public void registerClient(INAOLocationClient client) {
		this.client = client;
		Log.restricted(getClass().getName(), "KML emulator output interface registered to " + client.toString());
	}

	public void setKmlPath(String kmlPath) {
		this.kmlPath = kmlPath;
	}

	/**
	 * Parses the file before the running check; a running replay keeps its own parser, whether a
	 * second start's file parses or not.
	 */
	public boolean start() {
		// Check if the parsing was correct
		KmlParser newParser = new KmlParser();
		if (! newParser.parseFile(kmlPath)) {
			client.onError(NAOERRORCODE.GENERIC_ERROR, "ERROR : cannot read KML file");
			Log.alwaysError(getClass().getName(), "ERROR : cannot read KML file");
			return false;
		}
		// Check if another instance is running then start
		if (running) {
			client.onError(NAOERRORCODE.GENERIC_ERROR, "ERROR : cannot start replay (object already in use)");
			Log.alwaysError(getClass().getName(),
					"ERROR : cannot start replay (object already in use)");
			return false;
		}
		// Start
		parser = newParser;
		index = 0;
		if (!startTimer()) {
			index = -1;
			parser = null;
			return false;
		}
		// Replay has started
		running = true;
		Log.restricted(getClass().getName(), "Replay of file " + kmlPath + " has started");
		return true;
	}

	public class KmlTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs whenever index is 0, so the fix is reported available at the start of every
			// pass, not only the first.
			if (index == 0) {
				client.onStatusChanged(TNAOFIXSTATUS.NAO_FIX_AVAILABLE);
			}
			if (index >= 0 && index < parser.getLocationCount()) {
				if (client != null) {
					Location location = parser.getLocation(index++);
					// Stamps each fix with the current clock rather than any time from the file.
					location.setTime(System.currentTimeMillis());
					Log.restricted("Nao location","(lat,lon,alt) = " + location.getLatitude() + " , " + location.getLongitude() + " , " + location.getAltitude());
					LocationFix locationFix = new LocationFix(location.getTime(),
							location.getLongitude(), location.getLatitude(),
							location.getAltitude(), location.getAccuracy(),
							location.getBearing(), true);
					client.onNewLocation(locationFix);
				}
			} else if (index >= 0) {
				// With two locations, ticks 1 and 2 send locations 0 and 1, tick 3 only resets
				// index, and tick 4 reports available and sends location 0 again.
				index = 0;
			} else {
				// index is -1 only after stop or a failed start, so a tick still running then
				// reports the fix unavailable and stops again.
				if (client != null) {
					client.onStatusChanged(TNAOFIXSTATUS.NAO_FIX_UNAVAILABLE);
				}
				stop();
			}
		}
	}

}
