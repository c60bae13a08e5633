package com.pritalia.datas.bean;

/**
 * Restaurant; a non-empty clickAndEatUrl means it takes online orders.
 */
public class Restaurant extends Store {
    protected String clickAndEatUrl;

    public String getClickAndEatUrl() {
        return clickAndEatUrl;
    }
}
