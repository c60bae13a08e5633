package com.pritalia.datas.bean;

import java.util.List;

/**
 * Answer of a search: how many matched and the items of this page.
 */
public class SearchResult {
    protected int numFound;
    protected List<WSBean> items;

    public int getNumFound() {
        return numFound;
    }

    public void setNumFound(int numFound) {
        this.numFound = numFound;
    }

    public List<WSBean> getItems() {
        return items;
    }

    public void setItems(List<WSBean> items) {
        this.items = items;
    }
}
