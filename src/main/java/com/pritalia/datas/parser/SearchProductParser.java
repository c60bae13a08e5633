package com.pritalia.datas.parser;

import com.pritalia.datas.bean.WSBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Strict: a product without an id or a name throws JSONException.
 */
public class SearchProductParser extends SearchItemParser {

    @Override
    protected WSBean item(JSONObject json) throws JSONException {
        WSBean bean = new WSBean(json.getString("id"));
        bean.setName(json.getString("name"));
        bean.setGenericName(json.optString("genericName", null));
        bean.setNameMatch(json.optBoolean("nameMatch"));
        return bean;
    }
}
