/*
 * Encodes a batch of signal samples as one flag byte, a 16-bit sample count and 80 bytes per
 * sample. Callers add samples with addEntry and set the header flags before calling toBytes.
 * toBytes does not clear the batch, so a later call encodes every sample again.
 */
package com.telmeno.models;

import com.telmeno.helpers.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class ScanPacket extends Packet {
        private boolean flagBit0 = false;
        private boolean flagBit2 = false;
        private boolean flagBit1 = false;
        private boolean flagBit4 = false;
        private boolean flagBit3 = false;

        private int encodedLength = 0;
        private long lastTimestamp = 0;
        private Vector<SignalSample> entries = new Vector<SignalSample>();

        public byte[] toBytes() {
            // 3 header bytes plus 80 per sample: an 8-byte timestamp, fifteen 4-byte ints and six
            // 2-byte shorts. Two samples give 163 bytes.
            int packetSize = 1 + 2;
            packetSize += entries == null ? 0 : 80 * entries.size();
            ByteArrayOutputStream baos = new ByteArrayOutputStream(packetSize);
            DataOutputStream dos = new DataOutputStream(baos);

            // Bits are inverted, so a false flag sets its bit: all flags false gives 0x1F (31),
            // and only flagBit0 true gives 30.
            int flags = (flagBit0 ? 0 : 1);
            flags += (flagBit1 ? 0 : 1) << 1;
            flags += (flagBit2 ? 0 : 1) << 2;
            flags += (flagBit3 ? 0 : 1) << 3;
            flags += (flagBit4 ? 0 : 1) << 4;

            try {
                dos.writeByte(flags);
                dos.writeShort(entryCount());

                // Fields go out as x1..z1, x3..z3, x2..z2, x4..z4, x5..z5, then x6..z7 as shorts;
                // a decoder must use this exact order.
                for (SignalSample se : entries) {
                    dos.writeLong(se.timestamp);
                    // Scaled by 1e7 and truncated toward zero, so 1.23456789 becomes 12345678;
                    // values beyond about ±214.7 clamp to the int limits.
                    dos.writeInt((int) (1e7 * se.x1));
                    dos.writeInt((int) (1e7 * se.y1));
                    dos.writeInt((int) (1e7 * se.z1));
                    dos.writeInt((int) (1e7 * se.x3));
                    dos.writeInt((int) (1e7 * se.y3));
                    dos.writeInt((int) (1e7 * se.z3));
                    dos.writeInt((int) (1e7 * se.x2));
                    dos.writeInt((int) (1e7 * se.y2));
                    dos.writeInt((int) (1e7 * se.z2));
                    dos.writeInt((int) (1e7 * se.x4));
                    dos.writeInt((int) (1e7 * se.y4));
                    dos.writeInt((int) (1e7 * se.z4));
                    dos.writeInt((int) (1e7 * se.x5));
                    dos.writeInt((int) (1e7 * se.y5));
                    dos.writeInt((int) (1e7 * se.z5));
                    // Narrowed through int to short, so scaled values over 32767 wrap: 400.0 gives
                    // 40000, written as -25536.
                    dos.writeShort((short) (100.0 * se.x6));
                    dos.writeShort((short) (100.0 * se.y6));
                    dos.writeShort((short) (100.0 * se.z6));
                    dos.writeShort((short) (100.0 * se.x7));
                    dos.writeShort((short) (100.0 * se.y7));
                    dos.writeShort((short) (100.0 * se.z7));
                }

                if (dos.size() != packetSize)
                    Log.alwaysWarn(this.getClass().getName(),
                            " We only send " + dos.size() + "/" + packetSize
                                    + " bytes, something's wrong!");

                dos.flush();
                dos.close();
            } catch (IOException e) {
                return null;
            }
            // Set only after a successful encoding; an IOException returns null and keeps the
            // previous value.
            encodedLength = packetSize;
            return baos.toByteArray();
        }
        
        public int entryCount(){
        	return entries == null ? 0 : entries.size();
        }

        /**
         * lastTimestamp follows the most recently added sample, not the largest timestamp.
         */
        public void addEntry(SignalSample e) {
        	entries.add(e);
        	lastTimestamp = e.timestamp;
        }

		public void setFlagBit2(boolean b) {
			this.flagBit2 = b;
		}

		public void setFlagBit1(boolean b) {
			this.flagBit1 = b;
		}

		public void setFlagBit4(boolean b) {
			this.flagBit4 = b;
		}

		public void setFlagBit3(boolean b) {
			this.flagBit3 = b;
		}

		public void setFlagBit0(boolean b) {
			this.flagBit0= b;
			
		}
   }
