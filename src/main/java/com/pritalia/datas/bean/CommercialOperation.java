package com.pritalia.datas.bean;

/**
 * Commercial operation an offer belongs to, with its icon.
 */
public class CommercialOperation extends WSBean {
    protected boolean display;
    protected String urlIcon;

    public boolean isDisplay() {
        return display;
    }

    public String getUrlIcon() {
        return urlIcon;
    }
}
