package com.telmeno.naosdk.emulation;

import android.content.ContextWrapper;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer-driven replay of a file from the app's external ".nao" folder. Subclasses supply the data,
 * the timing and the per-tick step.
 */
public abstract class Emulator {

	// Emulation file stuff
	protected File emulationDirectory;
	protected String filePath;
	protected boolean running;
	protected int position;
	protected Timer timer;
	protected Handler handler;

	public Emulator(ContextWrapper contextWrapper) {
		// Build the emulation file path
		emulationDirectory = contextWrapper.getExternalFilesDir(".nao");
		// Callbacks are posted to the main looper because TimerTask runs on the Timer's own
		// thread.
		handler = new Handler(contextWrapper.getApplicationContext().getMainLooper());
		running = false;
		// getFileName runs inside this constructor, before subclass fields are initialised, so it
		// must not depend on them.
		String emulationPath = new File(emulationDirectory, getFileName()).getAbsolutePath();
		Log.d(getClass().getName(), "emulation file path " + emulationPath);
		setFilePath(emulationPath);
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	private boolean startTimer() {
		timer = new Timer();
		try {
			// Delay and period are in milliseconds. Invalid values make scheduleAtFixedRate throw,
			// which is reported here.
			timer.scheduleAtFixedRate(new EmulatorTimerTask(), getInitialDelay(), getPeriod());
		} catch (Exception e) {
			reportError("ERROR : cannot launch startPeriodicReading timer");
			timer = null;
			return false;
		}
		return true;
	}

	private void stopTimer() {
		if (timer != null)
			timer.cancel();
	}

	/**
	 * Runs initialize and readFile before the running check, so the file is read even when a
	 * replay is already active.
	 */
	public boolean start() {
		// Initialization
		initialize();
		// Check if the parsing was correct
		if (! readFile()) {
			reportError("ERROR : cannot read emulation file");
			com.telmeno.helpers.Log.alwaysError(getClass().getName(), "ERROR : cannot read KML file");
			return false;
		}
		// Check if another instance is running then start
		if (running) {
			reportError("ERROR : cannot start replay (object already in use)");
			com.telmeno.helpers.Log.alwaysError(getClass().getName(),
					"ERROR : cannot start replay (object already in use)");
			return false;
		}
		// Start
		position = 0;
		if (!startTimer()) {
			// A negative position makes any pending tick call stop().
			position = -1;
			clearData();
			return false;
		}
		// Replay has started
		running = true;
		com.telmeno.helpers.Log.restricted(getClass().getName(), "Replay of file " + filePath + " has started");
		return true;
	}

	/**
	 * Can be called when never started, because stopTimer skips a null timer.
	 */
	public void stop() {
		stopTimer();
		running = false;
		position = -1;
		clearData();
	}

	public class EmulatorTimerTask extends TimerTask {
		@Override
		public void run() {
			// Past the end, position wraps to 0 on a tick that emits nothing, so replay loops
			// until stop(). step() must advance position or the same entry repeats.
			if (position >= 0 && position < getCount()) {
				step();
			} else if (position >= 0) {
				position = 0;
			} else {
				stop();
			}
		}
	}

	/**
	 * @return  the count of the data list.
	 */
	public abstract int getCount();

	/**
	 * @return The period for the schedule of the {@link TimerTask}
	 */
	public abstract int getPeriod();
	/**
	 * @return  the initial delay before starting the {@link TimerTask}
	 */
	public abstract int getInitialDelay();
	/**
	 * @return  the name of the file to read
	 */
	public abstract String getFileName();

	/**
	 * Initializes any data needed before starting the {@link TimerTask}
	 */
	public abstract void initialize();

	/**
	 * Reads the emulation file
	 * @return false if the file could not be read
	 */
	public abstract boolean readFile();
	public abstract void reportError(String message);
	public abstract void clearData();
	/**
	 * what you need to do on {@link TimerTask}
	 */
	public abstract void step();
}
