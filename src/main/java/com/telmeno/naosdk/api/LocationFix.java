/*
 * Immutable value for one position fix, built in a single constructor call and read through
 * getters. Time, accuracy, heading and the on-graph flag travel with the coordinates.
 */
package com.telmeno.naosdk.api;

/** One position fix: x is the longitude, y the latitude, z the altitude. */
public class LocationFix {
    private final long time;
    private final double x;
    private final double y;
    private final double z;
    private final double hrzAccuracy;
    private final double heading;
    private final boolean isOnGraph;

    /**
     * Arguments follow the getter order: time, longitude, latitude, altitude, horizontal accuracy,
     * heading, on-graph flag; passing x and y swapped transposes the position.
     */
    public LocationFix(long time, double x, double y, double z, double hrzAccuracy, double heading, boolean isOnGraph) {
        this.time = time;
        this.x = x;
        this.y = y;
        this.z = z;
        this.hrzAccuracy = hrzAccuracy;
        this.heading = heading;
        this.isOnGraph = isOnGraph;
    }

    public long getTime() { return time; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public double getHrzAccuracy() { return hrzAccuracy; }

    public double getHeading() { return heading; }

    public boolean getIsOnGraph() { return isOnGraph; }
}
