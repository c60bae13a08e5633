/*
 * Turns one configuration JSON object into the app's in-memory data. buildData clears the beacon,
 * area and alert registries, then builds beacons, regions with their polygons, alerts, and finally
 * SDK parameters, in that order. Alerts look regions up by id through Area.findById, so regions
 * must be built before alerts. The Beacon, Area and NaoAlert constructors are called without
 * keeping their results here. Missing or malformed fields are mostly logged and skipped rather
 * than thrown.
 */
package com.telmeno.helpers;

import android.location.Location;

import com.telmeno.models.Alert;
import com.telmeno.models.Area;
import com.telmeno.models.Beacon;
import com.telmeno.models.SdkConfig;
import com.telmeno.models.SiteAlert;
import com.telmeno.naosdk.api.external.NaoAlert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *  JSON helper class. Build nao data from Json String.
 *
 */

public class JsonHelper
{
    /**
     * Each point is a [longitude, latitude] pair, e.g. [2.35, 48.85] gives longitude 2.35 and
     * latitude 48.85; every point shares the region's altitude.
     */
    private static ArrayList<Location> parseLocations(JSONArray polys, double altitude)
    throws JSONException
    {
        ArrayList<Location> polygon = new ArrayList<Location>();

        for (int i = 0; i < polys.length(); i++)
        {
            JSONArray xy = polys.getJSONArray(i);

            Location loc = new Location("NAORegion");
            loc.setAltitude(altitude);
            loc.setLongitude(xy.getDouble(0));
            loc.setLatitude(xy.getDouble(1));

            polygon.add(loc);
        }

        return polygon;
    }

    public static void buildData(String json)
    {
        // Initialise Datastore
        Beacon.beacons.clear();
        // Registries are cleared before parsing, so invalid JSON leaves them empty rather than
        // holding the previous data.
        Area.registry.clear();
        NaoAlert.alerts.clear();

        // Build alerts, regions and beacons
        try
        {
            JSONObject jo = new JSONObject(json);
            if ( jo != null )
            {
                // getJSONArray throws when a key is missing, so a missing "regions" keeps the
                // beacons already built but builds no regions, alerts or parameters.
                buildBeacons(jo.getJSONArray("beacons"));
                buildRegions(jo.getJSONArray("regions"));
                buildAlerts(jo.getJSONArray("alerts"));
                // Parameters are applied only when all three arrays were present.
                applyMicroParams(jo);
            }
        }
        catch (JSONException e)
        {
            Log.alwaysWarn("JsonHelper",
                "buildDataFromAlertsJson cannot find beacons or regions or alerts in JSON");
        }
    }

    /**
     * Create Alerts objects from Api JSONArray.
     * 
     * You have to create the JSON Array object before calling this method.
     * 
     * @param jsonAlerts JSONArray with all the alerts infos.
     */
    public static void buildAlerts(JSONArray jsonAlerts)
    {
        if ( jsonAlerts != null)
        {
            JSONObject json_alert;

            try
            {
                // A JSONException from getJSONObject ends the whole loop, skipping all later
                // alerts.
                for (int i = 0; i < jsonAlerts.length(); ++i)
                {
                    json_alert = jsonAlerts.getJSONObject(i);

                    // Build alert info
                    int id = 0;
                    boolean is_on = true;
                    String name = "";
                    String content = "";
                    Date start_time = null;
                    Date end_time = null;
                    try{
                        // Fields are read in this order inside one try, so the first missing field
                        // leaves it and every later field at its default (id 0, is_on true, dates
                        // null).
                        name = json_alert.getString("name");
                        content = json_alert.getString("content");
                        id = json_alert.getInt("id");
                        is_on = json_alert.getBoolean("is_on");

                        String raw_start_time = json_alert.getString("start_time");
                        String raw_end_time = json_alert.getString("end_time");

                        // Times are 14 digits from year to seconds; the text "null" in any case,
                        // or a value that fails to parse, leaves the date null.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                        if ((raw_start_time != null) && !(raw_start_time.equalsIgnoreCase("null"))) {
                            try { start_time = dateFormat.parse(raw_start_time); } catch (ParseException e1) { }
                        }
                        if ((raw_end_time   != null) && !(raw_end_time.equalsIgnoreCase("null"))) {
                            try { end_time   = dateFormat.parse(raw_end_time);   } catch (ParseException e1) { }
                        }
                    } catch(Exception e)
                    {
                        Log.alwaysWarn("JsonHelper.buildAlerts", "Warning " + e.getLocalizedMessage());
                    }

                    // Continue if alert is on and not expired
                    if (is_on == true)
                    {
                        // A null end time counts as not expired; the start time is not checked
                        // here, only passed to the alert.
                        if ( isNotExpired(end_time) )
                        {

                            // Get rules
                            List<Alert> rules = new ArrayList<Alert>();
                            try {
                                JSONArray jsonRules = json_alert.getJSONArray("alert_rules");
                                if (jsonRules != null)
                                {
                                    JSONObject json_obj;
                                    int region_id;
                                    for (int j = 0; j < jsonRules.length(); ++j)
                                    {
                                        json_obj = jsonRules.getJSONObject(j);

                                        String alertType = json_obj.getString("type");
                                        String regionIdString = json_obj.getString("region_id");
                                        // A JSON null region id reaches this point as the string
                                        // "null"; only that rule is skipped.
                                        if ("null".equals(regionIdString)) {
                                            Log.alwaysError("JsonHelper.buildAlerts", "ignoring null regionIdString");
                                            continue;
                                        }

                                        // A non-numeric id throws NumberFormatException, caught
                                        // below, which skips this alert's remaining rules but
                                        // keeps those already collected.
                                        region_id = (regionIdString != null ? Integer.parseInt(regionIdString) : -1);

                                        // Lookup relies on Area.registry having been filled by
                                        // buildRegions earlier in buildData.
                                        Area area = Area.findById(region_id);
                                        if (area == null) {
                                            Log.alwaysError("JsonHelper.buildAlerts", "ignoring null region found for id " + region_id);
                                            continue;
                                        }

                                        SiteAlert rule = new SiteAlert(alertType, area);

                                        if (rule != null) {
                                            rules.add(rule);
                                        }
                                    }
                                }
                            } catch(Exception e)
                            {
                                Log.alwaysWarn("JsonHelper.buildAlerts", "Warning " + e.getLocalizedMessage());
                            }

                            // Check if alert has at least one rule
                            if( rules.isEmpty() == false) {
                                // An alert with no usable rule is dropped.
                                new NaoAlert(id, name, content, rules, start_time, end_time);
                            }
                        } 
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each {key, val} entry is stored as strings in the SdkConfig singleton; a missing
     * "micro_params" applies nothing, and entries before a malformed one stay applied.
     */
    private static void applyMicroParams(JSONObject jo)
    {
        JSONObject param;
        JSONArray androidParams;

        JSONObject microParams;

        try
        {
            microParams = jo.getJSONObject("micro_params");
            androidParams = microParams.getJSONArray("micro_android_params");

            for (int i = 0; i < androidParams.length(); i++)
            {
                param = androidParams.getJSONObject(i);
                String key = param.getString("key");
                String value = param.getString("val");
                SdkConfig.getInstance().putValue(key, value);
                Log.restricted("dbg", " dbg NAO Micro param " + key + " = " + value);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only checks that the text parses as a JSON object, so a top-level array returns false.
     */
    public static boolean isValidJson(String str)
    {
        boolean valid = false;
        try
        {
            new JSONObject(str);
            valid = true;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return valid;
    }

    private static boolean isNotExpired(Date end_time)
    {
        Date now = new Date();
        // compareTo <= 0 means an end time equal to now still counts as not expired.
        return ((end_time == null) || (now.compareTo(end_time) <= 0));
    }

    // Create all the beacons
    private static void buildBeacons(JSONArray jsonBeacons)
    {
        if(jsonBeacons != null)
        {
            try
            {
                for (int j=0; j<jsonBeacons.length(); j++)
                {
                    JSONObject jsonBeacon = jsonBeacons.getJSONObject(j);
                    int beacon_id = jsonBeacon.getInt("id");
                    String beacon_name = jsonBeacon.getString("name");
                    // An empty name becomes "undefined"; any other missing field throws and stops
                    // the loop, keeping beacons already built.
                    if ( (beacon_name == null) || (beacon_name.isEmpty())) beacon_name = "undefined";
                    int babId = jsonBeacon.getInt("babid");
                    String beacon_mac = jsonBeacon.getString("mac_address");
                    String beacon_uuid = jsonBeacon.getString("uuid");
                    String beacon_label = jsonBeacon.getString("label");

                    new Beacon(beacon_id, beacon_uuid, babId, beacon_mac, beacon_name, beacon_label);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    // Create all the regions with their polygon out of the json regions object
    private static void buildRegions(JSONArray jsonRegions)
    {
        // We reset analytics at the beginning of the regions build 
        AnalyticsSession.getInstance().reset();

        // Analytics are reset before the null check, so they are reset even when there are no
        // regions.
        if(jsonRegions != null)
        {
            try
            {
                for (int j=0; j<jsonRegions.length(); j++)
                {
                    JSONObject jsonRegion = jsonRegions.getJSONObject(j);
                    int region_id = jsonRegion.getInt("id");

                    // Get site_id from json region, or default to -1 (orphan)
                    int site_id = -1;
                    try{
                        // A missing site_id leaves -1, marking the region as having no site.
                        site_id = jsonRegion.getInt("site_id");
                    } catch(JSONException e){}
                    String region_name = jsonRegion.getString("name");

                    // Catch exception if no polygon, continue
                    JSONArray polygonArrArr = null;                    
                    try{
                        polygonArrArr = jsonRegion.getJSONArray("polygon");
                    }
                    catch (JSONException e)
                    {
                        Log.alwaysWarn("JsonHelper", "Null polygon in region " + region_name);
                    }

                    // Create the region
                    Area area = new Area(region_id, site_id, region_name);

                    // Create the polygon only when filed
                    if (polygonArrArr != null ) {
                        try {
                            // A missing "alt" throws here, leaving the area without locations
                            // while later regions are still built.
                            area.setLocations(parseLocations(polygonArrArr, jsonRegion.getDouble("alt")));
                        }
                        catch (Exception e)
                        {
                            Log.alwaysWarn("JsonHelper", "JsonHelper#build_regions : cannot find altitude for region " + region_name);
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                // A JSONException from a region's id or name ends the loop; regions built earlier
                // remain.
                e.printStackTrace();
            }
        }
    }
}
