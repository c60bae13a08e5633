/*
 * Collects unrelated static helpers: network and telephony checks, reading streams, files and
 * assets into strings, calendar-day and date-range tests, forwarding events and jobs to the
 * Engagement agent, locale formatting, and reading a map version from a bundled JSON asset. The
 * class holds no state. The only internal calls are convertFileToString using
 * convertStreamToString, getMapVersionFromFile using loadJSONFromAsset, the short logEvent using
 * the long one, and isEmptyList negating isNotEmptyList.
 */
package com.pritalia.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.microsoft.azure.engagement.EngagementAgent;
import com.pritalia.ui.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static boolean isInternetConnected(Context ctx) {
        ConnectivityManager connectivityMng = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when the service exists, there is an active network, and that network reports
        // itself connected; either null short-circuits to false.
        return connectivityMng != null
                && connectivityMng.getActiveNetworkInfo() != null
                && connectivityMng.getActiveNetworkInfo().isConnected();
    }

    public static String convertStreamToString(InputStream is) {

        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            // Lines are appended without separators, so input lines a and b come back as "ab"; on
            // an IOException the text read so far is returned.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the reader also closes the wrapped stream, so the caller's stream is
                // closed on return.
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Reads the whole file into one string, with line breaks dropped as in convertStreamToString.
     * Returns null when the file does not exist.
     */
    public static String convertFileToString(String file) {
        File f = new File(file);
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        String ret = convertStreamToString(fin);

        // Make sure you close all streams.
        try {
            fin.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean isToday(Date currentDate) {
        GregorianCalendar c1 = new GregorianCalendar();
        c1.setTime(currentDate);
        GregorianCalendar c2 = new GregorianCalendar();
        c2.setTime(new Date());
        // Compares day, month and year in the default time zone, so the time of day is ignored and
        // any moment of the current calendar day counts.
        return c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }

    public static boolean isTomorrow(Date currentDate) {
        GregorianCalendar c1 = new GregorianCalendar();
        c1.setTimeInMillis(currentDate.getTime());
        GregorianCalendar c2 = new GregorianCalendar();
        // 86400000 ms is 24 hours, so the target is the calendar date 24 hours from now, compared
        // field by field as in isToday.
        c2.setTimeInMillis(new Date().getTime() + 86400000L);
        return c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }

    public static boolean isStringEmpty(String value) {
        // Only null, "" and a single space count as empty; two spaces or a tab give false.
        return value == null || value.equals("") || value.equals(" ");
    }

    /**
     * Used to log an event to Engagement
     *
     * @param ctx       the context
     * @param eventName the name of the event
     */
    public static void logEvent(Context ctx, String eventName) {
        // Sends an empty Bundle rather than null, so the agent always receives a parameter object.
        logEvent(ctx, eventName, new Bundle());
    }

    /**
     * Used to log an event and its parameters to Engagement
     *
     * @param ctx        the context
     * @param eventName  the name of the event
     * @param parameters the parameters sent with the event
     */
    public static void logEvent(Context ctx, String eventName, Bundle parameters) {
        EngagementAgent agent = EngagementAgent.getInstance(ctx);
        agent.sendEvent(eventName, parameters);
    }

    public static void logAppInfo(Context ctx, Bundle parameters) {
        EngagementAgent agent = EngagementAgent.getInstance(ctx);
        agent.sendAppInfo(parameters);
    }

    public static void logJobBegin(Context ctx, String jobName) {
        EngagementAgent agent = EngagementAgent.getInstance(ctx);
        // Starts the job with no extras; logJobEnd with the same name ends it.
        agent.startJob(jobName, null);
    }

    public static void logJobEnd(Context ctx, String jobName) {
        EngagementAgent agent = EngagementAgent.getInstance(ctx);
        agent.endJob(jobName);
    }

    public static String getVersion(Context context) {
        // Returns a fixed string; the context is not read.
        return "4.10.4";
    }

    public static boolean isNowBetweenDates(Date startDate, Date endDate) {
        Date now = new Date();
        boolean nowInRange = false;

        if (endDate == null) {
            // With no end date the range is open-ended, so it holds whenever there is no start
            // either; the start is exclusive because after is strict.
            nowInRange = startDate == null || now.after(startDate);
        } else {
            // Makes the end day inclusive: an end at midnight now covers that whole day. A new
            // Date holds the shifted end, so the caller's Date stays as it was.
            endDate = new Date(endDate.getTime() + (long) 24 * 60 * 60 * 1000); // add a day to current end date

            if (startDate == null) {
                nowInRange = now.before(endDate);
            } else {
                // Example: start at noon yesterday and end at midnight today, shifted to midnight
                // tomorrow; at noon today, now is after the start and before the shifted end, so
                // the result is true.
                nowInRange = now.after(startDate) && now.before(endDate);
            }
        }

        return nowInRange;
    }

    public static boolean deviceCanTelephone(Context context) {
        boolean canTelephone = false;
        try {
            // Any exception from the package manager is treated as no telephony.
            canTelephone = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        } catch (Exception ex) {
            canTelephone = false;
        }
        return canTelephone;
    }

    public static boolean isNotEmptyList(List data) {
        return data != null && !data.isEmpty();
    }

    public static boolean isEmptyList(List data) {
        return !isNotEmptyList(data);
    }

    public static void addItemIfNotNull(Object object, List list) {
        if (object != null) {
            // list must be non-null whenever object is non-null.
            list.add(object);
        }
    }

    public static String getCorrectLanguage() {
        String language = Locale.getDefault().toString();

        // A value ending in '_' loses only that last character and keeps any inner underscores;
        // otherwise every '_' becomes '-', so en_US gives en-US and fr stays fr.
        if (language.endsWith("_")) {
            language = language.substring(0, language.length() - 1);
        } else {
            language = language.replace('_', '-');
        }
        return language;
    }

    public static String loadJSONFromAsset(Context context, String assetName) {
        String json = null;
        try {

            // Returns null when the asset cannot be opened or read; otherwise the bytes are
            // decoded as UTF-8.
            InputStream is = context.getAssets().open(assetName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    public static String getMapVersionFromFile(Context context) {
        String mapVersion = "0";
        // "0" is returned when the asset is missing or empty, has no maps entries, or the first
        // entry's timestamp is empty; optString gives an empty string for a missing key, which the
        // check below also turns into "0".
        String result = loadJSONFromAsset(context, "visioglobe.json");
        if (StringUtils.isNotEmpty(result)) {
            try {
                JSONObject jsonObj = new JSONObject(result);

                JSONArray maps = jsonObj.optJSONArray("maps");

                if (maps != null && maps.length() > 0) {
                    JSONObject level = (JSONObject) maps.get(0);

                    if (level != null) {
                        mapVersion = level.optString("timestamp");
                        if (StringUtils.isEmpty(mapVersion)) {
                            mapVersion = "0";
                        }
                    }
                }
            } catch (final JSONException e) {
                // A parse failure keeps the initial "0".
                e.printStackTrace();
            }
        }

        return mapVersion;
    }
}
