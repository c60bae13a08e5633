package com.telmeno.naosdk.api;

/** Region of a beacon or geofence event; the id is a region id of the site data. */
public class CRegionData {
    private final int regionId;

    public CRegionData(int regionId) {
        this.regionId = regionId;
    }

    public int getRegionId() {
        return regionId;
    }
}
