package com.telmeno.models;

import java.util.ArrayList;
import java.util.List;

/** A beacon of the site data; every Beacon adds itself to the static list, like Area. */
public class Beacon {
    public static List<Beacon> beacons = new ArrayList<Beacon>();

    private final int id;
    private final String uuid;
    private final int babId;
    private final String macAddress;
    private final String name;
    private final String label;

    public Beacon(int id, String uuid, int babId, String macAddress, String name, String label) {
        this.id = id;
        this.uuid = uuid;
        this.babId = babId;
        this.macAddress = macAddress;
        this.name = name;
        this.label = label;
        beacons.add(this);
    }

    /** The babid of the site's beacon with this MAC address, or -1 when the site has none. */
    public static int babIdOf(String macAddress) {
        for (Beacon b : beacons) {
            if (b.macAddress.equalsIgnoreCase(macAddress)) return b.babId;
        }
        return -1;
    }
}
