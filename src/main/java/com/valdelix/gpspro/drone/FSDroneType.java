/*
 * Two mutable static long system IDs: one for HNW and a default of zero.
 */
package com.valdelix.gpspro.drone;

public class FSDroneType {

    public static long HNW_SYSID = 0x12345678L;

    public static long SYSID = 0x00000000L;
}
