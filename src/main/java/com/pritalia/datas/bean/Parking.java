package com.pritalia.datas.bean;

/**
 * Parking place of the mall: its car park (name), its spot, its key and where it is.
 */
public class Parking extends WSBean {

    protected String key;
    protected String spot;
    protected double latitude;
    protected double longitude;
}
