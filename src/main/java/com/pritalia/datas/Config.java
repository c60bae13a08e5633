/*
 * Read-only holder of the mall's keys, endpoint and feature flags. Its fields are never assigned
 * in this class, so their values come from whatever builds the instance, and each getter returns
 * its field unchanged.
 */
package com.pritalia.datas;

/**
 * Mall configuration (feature flags and keys) from config.json, pref "config" or the server.
 * getInstance() is the config held by Centre.
 */
public class Config {
    protected String gigyaKey;
    protected String gigyaDomain;
    protected String azureEndpoint;
    protected boolean meetMyFriend;
    protected boolean fidXebiaVip;
    protected String fidXebiaCentreId;
    protected String geolocTelmenoApiKey;
    protected boolean hasSmartpark;
    protected boolean hasSmartart;

    /**
     * Returns the object that Centre.load stored. It is null until URApplication.onCreate has run
     * that load, and later load calls replace it.
     */
    public static Config getInstance() {
        return Centre.getInstance().getConfig();
    }

    public String getGigyaKey() {
        return gigyaKey;
    }

    public String getGigyaDomain() {
        return gigyaDomain;
    }

    public String getAzureEndpoint() {
        return azureEndpoint;
    }

    public boolean hasMeetMyFriend() {
        return meetMyFriend;
    }

    public boolean getFidXebiaVip() {
        return fidXebiaVip;
    }

    public String getFidXebiaCentreId() {
        return fidXebiaCentreId;
    }

    public String getGeolocTelmenoApiKey() {
        return geolocTelmenoApiKey;
    }

    public boolean getHasSmartpark() {
        return hasSmartpark;
    }

    public boolean getHasSmartart() {
        return hasSmartart;
    }
}
