package com.telmeno.models;

import java.nio.ByteBuffer;

/**
 * The BLE beacons the engine hears, decoded from its bytes: per beacon a big-endian int babid and
 * a signed byte RSSI in dBm.
 */
public class BleList {
    private final int[] babIds;
    private final int[] rssis;

    public BleList(byte[] bitbuffer) {
        ByteBuffer in = ByteBuffer.wrap(bitbuffer);
        int count = bitbuffer.length / 5;
        babIds = new int[count];
        rssis = new int[count];
        for (int i = 0; i < count; i++) {
            babIds[i] = in.getInt();
            rssis[i] = in.get();
        }
    }
}
