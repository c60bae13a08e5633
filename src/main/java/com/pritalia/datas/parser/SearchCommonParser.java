package com.pritalia.datas.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a search answer ({"numFound": n, "items": [...]}) into a result of type T.
 */
public abstract class SearchCommonParser<T> {

    public T parse(String json) throws JSONException {
        return createResultFromJson(new JSONObject(json));
    }

    protected abstract T createResultFromJson(JSONObject jsonObject) throws JSONException;
}
