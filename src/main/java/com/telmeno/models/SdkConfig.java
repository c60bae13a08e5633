/*
 * Process-wide settings kept as strings, seeded with defaults by the constructor and reached
 * through the shared instance. putValue adds or overwrites entries, and getInt parses on every
 * call, so a later put replaces a default for every reader of that instance.
 */
package com.telmeno.models;

import java.util.HashMap;
import java.util.Map;

public class SdkConfig {
	/**
	 * Created eagerly at class load; getInstance keeps returning this same object.
	 */
	private static SdkConfig instance = new SdkConfig();
	
	public static SdkConfig getInstance() {
		if (instance == null)
			instance = new SdkConfig();
		return instance;
	}
	/**
	 * Returns -999 for an absent key; a present value that is not a decimal integer, such as the
	 * "false" stored under CORE_BLUETOOTH, makes Integer.parseInt throw NumberFormatException.
	 */
	public int getInt(String key) {
		String value = values.get(key);
		if (value != null)
			return Integer.parseInt(value);
		return -999;
	}
	public void putValue(String key, String value) {
		values.put(key, value);
	}

	public Map<String, String> values = new HashMap<String, String>();
	
	/**
	 * Each construction builds a fresh default map, so values put into one instance do not appear
	 * in another.
	 */
	public SdkConfig() {
		values.put("NAO_RANGING_FAR_THRES", "-70");
		values.put("NAO_RANGING_NEAR_THRES", "-40");
		values.put("NAO_RANGING_STEADY_THRES", "4");
		values.put("RSSI_BORDER_MAGIN", "5");
		values.put("MAX_TIME_NOT_SEEN_BEACON_BEFORE_EXIT_IN_S", "20");
		values.put("NAO_ALERT_COUNTER_MAX_BEFORE_UPLOAD_SEC", "21600");

		// Background settings
		values.put("BG_SILENCE_TIME", "30");
		values.put("BG_EMPTY_SCAN_TIME", "30");
		values.put("BG_STOP_TIME", "60");
		
		values.put("FULL_SCAN_TO_ECO_GUARD", "5");
		values.put("USERID_PERIOD", "24");
		values.put("ANALYTICS_UPLOAD_PERIOD", "150");
		values.put("REPORTING_UPLOAD_PERIOD", "150");

		// BT stack to use
		values.put("CORE_BLUETOOTH", "false");

        // Default UUID list
        values.put("BLE_UUID_LIST", "504F4C45535441520000000000000000," +
                "504F4C45535441520000000000000001," +
                "504F4C45535441520000000000000002," +
                "504F4C45535441520000000000000003," +
                "504F4C45535441520000000000000004," +
                "504F4C45535441520000000000000005," +
                "504F4C45535441520000000000000006," +
                "504F4C45535441520000000000000007," +
                "504F4C45535441520000000000000008," +
                "504F4C45535441520000000000000009," +
                "504F4C4553544152000000000000000A," +
                "504F4C4553544152000000000000000B," +
                "504F4C4553544152000000000000000C," +
                "504F4C4553544152000000000000000D," +
                "504F4C4553544152000000000000000F");
	}
}
