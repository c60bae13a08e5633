/*
 * Turns a JSON array of search items into WSBean objects, one per element and in the same order.
 * item() is the per-element step, which subclasses can override to change how each element is
 * read.
 */
package com.pritalia.datas.parser;

import com.pritalia.datas.bean.WSBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lenient: no array gives an empty list, and missing fields stay null (false for nameMatch).
 */
public class SearchItemParser {

    public List<WSBean> parse(JSONArray items) throws JSONException {
        List<WSBean> list = new ArrayList<>();
        // A null array skips the loop and returns an empty list, while an element that is not an
        // object makes getJSONObject throw.
        for (int i = 0; items != null && i < items.length(); i++) {
            list.add(item(items.getJSONObject(i)));
        }
        return list;
    }

    protected WSBean item(JSONObject json) throws JSONException {
        // optString with a null fallback keeps an absent key as null instead of the empty string.
        WSBean bean = new WSBean(json.optString("id", null));
        bean.setName(json.optString("name", null));
        bean.setGenericName(json.optString("genericName", null));
        bean.setNameMatch(json.optBoolean("nameMatch"));
        return bean;
    }
}
