/*
 * A single static conversion from a raw byte to a float reading.
 */
package core.drone.control.util;

/**
 * Conversions of the LiHuang telemetry values.
 */
public class DataUtils {

    /**
     * The battery byte holds tenths of a volt, unsigned: 82 gives 8.2 V.
     */
    public static float toVoltage(byte value) {
        // & 0xFF keeps high bytes positive: -56 (0xC8) gives 200, so 20.0 V.
        return (value & 0xFF) / 10F;
    }
}
