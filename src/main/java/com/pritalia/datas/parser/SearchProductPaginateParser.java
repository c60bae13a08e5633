/*
 * Turns one JSON search response into a SearchProductPaginateResult, taking the total hit count
 * and handing the items array to SearchProductParser.
 */
package com.pritalia.datas.parser;

import com.pritalia.datas.bean.SearchProductPaginateResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SearchProductPaginateParser extends SearchCommonParser<SearchProductPaginateResult> {

    @Override
    protected SearchProductPaginateResult createResultFromJson(JSONObject jsonObject) throws JSONException {

        SearchProductPaginateResult searchProductPaginateResult = new SearchProductPaginateResult();
        // getInt and getJSONArray are strict: a missing numFound or items key throws JSONException
        // instead of giving a default.
        searchProductPaginateResult.setNumFound(jsonObject.getInt("numFound"));

        SearchProductParser searchProductParser = new SearchProductParser();

        JSONArray value = jsonObject.getJSONArray("items");

        searchProductPaginateResult.setItems(searchProductParser.parse(value));
        return searchProductPaginateResult;
    }
}
