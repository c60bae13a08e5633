package com.telmeno.models;

/** One sensor sample of a scan report: a time and seven three-axis readings. */
public class SignalSample {
    public long timestamp;
    public double x1, y1, z1, x2, y2, z2, x3, y3, z3, x4, y4, z4, x5, y5, z5;
    public double x6, y6, z6, x7, y7, z7;
}
