package com.telmeno.naosdk.api;

/** A circular GPS geofence of a site, as the engine reads it from the synced site data. */
public class GeofencePDB {
    private final String name;
    private final double lat;
    private final double lon;
    private final float radius;

    public GeofencePDB(String name, double lat, double lon, float radius) {
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        this.radius = radius;
    }

    public String getName() { return name; }

    public double getLat() { return lat; }

    public double getLon() { return lon; }

    public float getRadius() { return radius; }
}
