/*
 * Connects a location client to a KML replay: the constructor points a KmlEmulator at nao.kml in
 * the app's external .nao files directory, and start and stop pass straight through to that
 * emulator.
 */
package com.telmeno.naosdk.emulation;

import android.content.ContextWrapper;
import android.util.Log;

import com.telmeno.naosdk.api.INAOLocationClient;

import java.io.File;

public class EmulationManager {

	private File kmlDirectory;
	protected KmlEmulator kmlEmulator;

	public EmulationManager(INAOLocationClient client, ContextWrapper contextWrapper) {
		// Build the KML file path
		kmlDirectory = contextWrapper.getExternalFilesDir(".nao");
		kmlEmulator = new KmlEmulator();
		kmlEmulator.registerClient(client);
		String kmlPath = new File(kmlDirectory, "nao.kml").getAbsolutePath();
		Log.d(getClass().getName(), "kml file path " + kmlPath);
		kmlEmulator.setKmlPath(kmlPath);
	}

	public void start() {
		kmlEmulator.start();
	}

	public void stop() {
		kmlEmulator.stop();
	}

}
