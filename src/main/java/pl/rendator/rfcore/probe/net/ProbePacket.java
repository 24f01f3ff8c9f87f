package pl.rendator.rfcore.probe.net;

import java.nio.ByteBuffer;

/**
 * Packet including timestamp inside
 */

class ProbePacket {

    int sequence;

    int secs;

    int nanos;

    int type;

    byte[] data;

    /** request type of the packet */
    static final int REQUEST = 36864; //hex code: 0x9000 or bin 1001 0000 00000000
    /** reply type */
    static final int REPLY = 24576; //hex code: 0x6000 or bin 0110 0000 00000000

    /**
     * Creates a packet of the given type.
     * @param sequence int
     * @param type int
     */
    ProbePacket(int sequence, int type) {
        this.sequence = sequence;
        this.type = type;
        // Layout of the 16 bytes, all big-endian: sequence at 0-3, seconds at 4-7, microseconds at
        // 8-11, type at 12-15. Sequence 258 gives 00 00 01 02.
        this.data = new byte[16];
        data[0] = (byte) ((sequence >>> 24) & 0xff);
        data[1] = (byte) ((sequence >>> 16) & 0xff);
        data[2] = (byte) ((sequence >>> 8) & 0xff);
        data[3] = (byte) (sequence & 0xff);
        data[12] = (byte) ((type >>> 24) & 0xff);
        data[13] = (byte) ((type >>> 16) & 0xff);
        data[14] = (byte) ((type >>> 8) & 0xff);
        data[15] = (byte) (type & 0xff);
    }

    /**
     * Parses a received packet.
     * @param data byte[]
     */
    ProbePacket(final byte[] data) {
        this.data = data;

        // ByteBuffer reads big-endian by default, matching the bytes written. With fewer than 16
        // bytes, getInt throws.
        final ByteBuffer buf = ByteBuffer.wrap(data);
        sequence = buf.getInt();
        secs = buf.getInt();
        nanos = buf.getInt();
        type = buf.getInt();
    }

    /**
     * Writes the time as seconds and microseconds.
     * @param nanos long
     */
    void setTimestamp(long nanos) {
        final int secs = (int) (nanos / 1000000000L);
        // For 3500000123 ns, secs is 3 and usecs is 500000, the microseconds within that second.
        final int usecs = (int) ((nanos / 1000L) % 1000000L);
        data[4] = (byte) ((secs >>> 24) & 0xff);
        data[5] = (byte) ((secs >>> 16) & 0xff);
        data[6] = (byte) ((secs >>> 8) & 0xff);
        data[7] = (byte) (secs & 0xff);
        data[8] = (byte) ((usecs >>> 24) & 0xff);
        data[9] = (byte) ((usecs >>> 16) & 0xff);
        data[10] = (byte) ((usecs >>> 8) & 0xff);
        data[11] = (byte) (usecs & 0xff);
    }

    /**
     * @return byte[]
     */
    byte[] getData() {
        return data;
    }
}
