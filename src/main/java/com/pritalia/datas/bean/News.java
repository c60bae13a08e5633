package com.pritalia.datas.bean;

/**
 * News item from the content service.
 */
public class News extends WSBean {
    protected String storeId;
    protected Category category;

    public String getStoreId() {
        return storeId;
    }

    public Category getCategory() {
        return category;
    }
}
