/*
 * Static helpers with no state, each a pure function of its arguments. They cover null and empty
 * checks, hex conversions that build on one another (hexToString goes through hexToBytes),
 * fixed-order packing and unpacking of shorts and ints, and one-decimal formatting for unit
 * conversions.
 */
package com.valdelix.baselibrary.utils;

import java.util.Collection;
import java.util.Locale;

/**
 * Byte, hex and number helpers. Multi-byte reads name their byte order; bytesToInt/bytesToShort
 * read big-endian, intToBytes writes little-endian (an IPv4 int from WifiInfo comes out in
 * address order).
 */
public class ByteUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static int toUnsignedInt(byte b) {
        // The mask stops sign extension: (byte) 0xF0 is -16 as an int but 240 here.
        return b & 0xFF;
    }

    /**
     * Lower-case hex without separators, e.g. {0x56, 0x0A} gives "560a".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The shift and mask split the high and low nibble: 0xA5 gives 10 then 5, written
            // "a5". The mask after >> is needed because b is sign-extended.
            builder.append(Character.forDigit((b >> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
        }
        return builder.toString();
    }

    /**
     * Hex text to bytes, two digits a byte; a trailing odd digit is ignored.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Integer.parseInt throws NumberFormatException on any pair that is not hex, and a
            // null hex fails at length().
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * Hex text to the text its bytes spell (UTF-8).
     */
    public static String hexToString(String hex) {
        return new String(hexToBytes(hex), java.nio.charset.StandardCharsets.UTF_8);
    }

    public static byte[] stringToBytes(String text) {
        return text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Big-endian value of up to four bytes: {0x00, 0x01, 0x02} gives 0x0102.
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            // Each byte shifts the earlier ones up eight bits. With more than four bytes the first
            // ones are pushed out of the int, and an empty array gives 0.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    public static short bytesToShort(byte[] bytes) {
        return readShortBigEndian(bytes);
    }

    public static short readShortBigEndian(byte[] bytes) {
        // Only the first two bytes are read, high byte first; {0xFF, 0xFE} gives -2 as a short.
        return (short) (((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
    }

    public static int readUnsignedShortBigEndian(byte[] bytes) {
        // The mask undoes the sign of the short, so {0xFF, 0xFE} gives 65534.
        return readShortBigEndian(bytes) & 0xFFFF;
    }

    public static short readShortLittleEndian(byte[] bytes) {
        return (short) (((bytes[1] & 0xFF) << 8) | (bytes[0] & 0xFF));
    }

    /**
     * Four bytes, lowest first.
     */
    public static byte[] intToBytes(int value) {
        // Each cast keeps the low eight bits of its shift: 0x0102 gives {0x02, 0x01, 0x00, 0x00}.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] shortToBytesLittleEndian(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    /**
     * An IPv4 address held lowest octet first (as WifiInfo and DhcpInfo give it) as dotted text.
     */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * One decimal place, e.g. 5.66 gives "5.7".
     */
    public static String formatDecimal(float value) {
        // Locale.ENGLISH keeps a dot as the decimal mark whatever the device locale is.
        return String.format(Locale.ENGLISH, "%.1f", value);
    }

    /**
     * Metres (or metres per second) in feet, one decimal place.
     */
    public static String formatFeet(float meters) {
        // Uses 3.2808399 feet to the metre: 10 m gives 32.808399 and prints "32.8".
        return formatDecimal(meters * 3.2808399f);
    }

    /**
     * Metres per second in kilometres per hour, one decimal place.
     */
    public static String formatScaledHours(float metersPerSecond) {
        // 1 m/s is 3.6 km/h, so 5 m/s prints "18.0".
        return formatDecimal(metersPerSecond * 3.6f);
    }
}
