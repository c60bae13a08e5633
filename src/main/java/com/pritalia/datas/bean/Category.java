package com.pritalia.datas.bean;

/**
 * Category of a store (id, names) or of a news item (code, see NewsType).
 */
public class Category extends WSBean {
    protected int code;

    public int getCode() {
        return code;
    }
}
