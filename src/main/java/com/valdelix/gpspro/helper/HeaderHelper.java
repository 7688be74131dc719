/*
 * Constant holder with no logic: two single-byte values named as start and end markers, and three
 * hex-digit strings.
 */
package com.valdelix.gpspro.helper;

public class HeaderHelper {
    public static final byte FEI_SHA_START = (byte) 0xA5;
    public static final byte FEI_SHA_END = (byte) 0x5A;

    public static final String VISON = "fffe";
    public static final String LI_HUANG = "5a60";
    public static final String LAN_GUANG = "58";
}
