package com.pritalia.datas.bean;
import java.util.List;

/**
 * Store or establishment from the content service.
 */
public class Store extends WSBean {
    protected List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
