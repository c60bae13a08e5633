/*
 * Checks how long LocationPacket.toBytes is after an update with a fix, and what it holds after an
 * update with no fix.
 */
package com.telmeno.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationPacketTest {

    @Test
    public void aFixThenNoFixAreWritten() {
        LocationPacket packet = new LocationPacket();
        Location fix = new Location("gps");
        fix.setLatitude(48.8566);
        packet.update(1000, fix);
        // timestamp, provider (length and name), lat, lon, alt, accuracy, padding, speed, bearing
        assertEquals(8 + 2 + 3 + 12 + 8, packet.toBytes().length);

        packet.update(2000, null);
        // With a null location the packet is 26 bytes and every byte is zero.
        assertArrayEquals(new byte[8 + 2 + 12 + 4], packet.toBytes());
    }
}
