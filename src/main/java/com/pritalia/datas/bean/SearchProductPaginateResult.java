package com.pritalia.datas.bean;

import java.util.List;

/**
 * One page of a product search: how many matched and this page's products.
 */
public class SearchProductPaginateResult {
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
