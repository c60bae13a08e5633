/*
 * Turns one JSON search response into a SearchResult, with the total count read directly and the
 * items parsed by SearchItemParser.
 */
package com.pritalia.datas.parser;

import com.pritalia.datas.bean.SearchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultParser extends SearchCommonParser<SearchResult> {

    @Override
    protected SearchResult createResultFromJson(JSONObject jsonObject) throws JSONException {

        SearchResult searchResult = new SearchResult();
        // These are lenient reads: a missing numFound gives 0, and a missing items array gives
        // null, which is passed to SearchItemParser.parse as is.
        searchResult.setNumFound(jsonObject.optInt("numFound"));

        SearchItemParser searchItemParser = new SearchItemParser();
        JSONArray value = jsonObject.optJSONArray("items");

        searchResult.setItems(searchItemParser.parse(value));
        return searchResult;

    }
}
