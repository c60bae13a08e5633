package com.telmeno.models;

import android.location.Location;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Binary snapshot of one Location and its timestamp.
 */
public class LocationPacket extends Packet {
        private long timestamp;
        private Location location = new Location("network");

        /**
         * reset() acts on the location currently held, which may be one passed in earlier. A
         * non-null argument is then held by reference. A null argument keeps the reset location,
         * which has no provider and is written as no location, and zeroes the timestamp.
         */
        public void update(long ts, Location l) {
            location.reset();
            timestamp = 0;
            if (l != null) {
                location = l;
                timestamp = ts;
            }
        }

        public byte[] toBytes() {
            // 24 is only the initial capacity; the stream grows to fit the provider name.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(24);
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                dos.writeLong(timestamp);
                if (location != null && location.getProvider() != null) {
                    // The provider name is prefixed with a 16-bit length. writeBytes keeps only
                    // the low byte of each char.
                    dos.writeShort(location.getProvider().length());
                    dos.writeBytes(location.getProvider());
                    // Latitude and longitude are rounded to microdegrees, so 48.8566 becomes
                    // 48856600. Altitude goes out in thousandths.
                    dos.writeInt((int) Math.round(location.getLatitude() * 1.0e6));
                    dos.writeInt((int) Math.round(location.getLongitude() * 1.0e6));
                    dos.writeInt((int) Math.round(location.getAltitude() * 1.0e3));
                    // Accuracy is written in quarters and truncated, so 12.3 becomes 49.
                    dos.writeShort((int) (location.getAccuracy() * 4.0));
                    // This slot is always written as zero.
                    dos.writeShort(0);
                    // 0xFFFF marks a missing speed or bearing. Present values are written in
                    // hundredths.
                    dos.writeShort((int) (location.hasSpeed() ? location.getSpeed() * 1.0e2f : 0xffff));
                    dos.writeShort((int) (location.hasBearing() ? location.getBearing() * 1.0e2f : 0xffff));
                } else {
                    dos.writeShort(0);
                    dos.writeInt(0);
                    dos.writeInt(0);
                    dos.writeInt(0);
                    dos.writeShort(0);
                    dos.writeShort(0);
                }

                dos.flush();
                dos.close();
            } catch (IOException e) {
                return null;
            }
            return baos.toByteArray();
        }
    }
