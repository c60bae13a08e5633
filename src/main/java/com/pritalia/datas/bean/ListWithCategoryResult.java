package com.pritalia.datas.bean;

import java.util.List;

/**
 * A list of items from the content service with the categories they use.
 */
public class ListWithCategoryResult<T> {
    protected List<T> items;
    protected List<Category> categories;

    public List<T> getItems() {
        return items;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
