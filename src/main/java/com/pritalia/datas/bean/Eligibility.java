package com.pritalia.datas.bean;

/**
 * Who an offer is for: code (see OfferType), label and its colour ("#rrggbb").
 */
public class Eligibility extends WSBean {
    protected int code;
    protected String color;
    protected boolean display;

    public int getCode() {
        return code;
    }

    public String getColor() {
        return color;
    }

    public boolean isDisplay() {
        return display;
    }
}
