// Stand-in for the Gigya Socialize SDK's GSObject: a JSON object of request parameters or response data.
package com.gigya.socialize;

import org.json.JSONException;
import org.json.JSONObject;

public class GSObject {

    final JSONObject json;

    public GSObject() {
        json = new JSONObject();
    }

    public GSObject(String jsonText) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(jsonText);
        } catch (JSONException e) {
            parsed = new JSONObject();
        }
        json = parsed;
    }

    private GSObject set(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public void put(String key, String value) {
        set(key, value);
    }

    public void put(String key, int value) {
        set(key, value);
    }

    public void put(String key, GSObject value) {
        set(key, value.json);
    }

    public String getString(String key, String defaultValue) {
        return json.has(key) && !json.isNull(key) ? json.optString(key) : defaultValue;
    }

    public boolean getBool(String key, boolean defaultValue) {
        return json.optBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    public GSObject getObject(String key) {
        JSONObject o = json.optJSONObject(key);
        return o == null ? null : new GSObject(o.toString());
    }

    public String toJsonString() {
        return json.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
