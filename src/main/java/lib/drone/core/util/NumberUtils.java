/*
 * A single little-endian int reader.
 */
package lib.drone.core.util;

/**
 * Numbers of the FeiSha records, which are little-endian.
 */
public class NumberUtils {

    /**
     * Four bytes from offset, lowest first.
     */
    public static int bytesToInt(byte[] bytes, int offset) {
        // Bytes 10 27 00 00 (hex) give 10000; a fourth byte of 0x80 or more makes the int
        // negative.
        return (bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8
                | (bytes[offset + 2] & 0xFF) << 16 | (bytes[offset + 3] & 0xFF) << 24;
    }
}
