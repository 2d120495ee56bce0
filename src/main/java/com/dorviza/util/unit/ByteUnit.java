package com.dorviza.util.unit;

/**
 * A {@code ByteUnit} represents bytes size at a given unit of
 * granularity.
 *
 * <p>Each of the units is 1024 times the
 * preceding unit.
 */
public enum ByteUnit {

    /** Byte which is a base unit of size. **/
    BYTE {
        public long bytes() { return bytes; }
    },

    /** 1024 bytes. **/
    KiB {
        public long bytes() { return kiBytes; }
    },

    /** 1024 * 1024(1048576) bytes. **/
    MiB {
        public long bytes() { return miBytes; }
    },

    /** 1024 * 1024 * 1024(1073741824) bytes. **/
    GiB {
        public long bytes() { return giBytes; }
    },

    /** 1024 * 1024 * 1024 * 1024(1099511627776) bytes. **/
    TiB {
        public long bytes() { return tiBytes; }
    };

    /**
     * Scale transform between bytes.
     */
    private static final long bytes = 1L;
    /**
     * Each constant is the previous one times 1024; tiBytes is 2^40 = 1099511627776.
     */
    private static final long kiBytes = 1024L;
    private static final long miBytes = kiBytes * kiBytes;
    private static final long giBytes = miBytes * kiBytes;
    private static final long tiBytes = giBytes * kiBytes;


    /**
     * Max value for conversion
     */
    private final long max = Long.MAX_VALUE / bytes();

    /**
     * Convenience method which returns number of bytes in
     * single unit.
     */
    public abstract long bytes();

    /**
     * Convert the given value in this unit to bytes, saturating on overflow.
     * @param l Value in this unit.
     * @return Bytes count.
     */
    public long toBytes(long l) {
        // Saturates rather than wrapping: KiB.toBytes(Long.MAX_VALUE) returns Long.MAX_VALUE.
        if (l > max) return Long.MAX_VALUE;
        if (l < -max) return Long.MIN_VALUE;
        return l * bytes();
    }

    /**
     * Convert value in bytes to units.
     * @param b Bytes count.
     * @return Converted value.
     */
    public long fromBytes(long b) {
        // Integer division truncates toward zero, so KiB.fromBytes(1023) is 0.
        return b / bytes();
    }
}
