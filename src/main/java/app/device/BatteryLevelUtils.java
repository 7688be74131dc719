package app.device;

/**
 * Battery icon level (0 to 5) from the pack voltage of a two-cell battery, on the thresholds the
 * LiHuang screen uses for the same icon.
 */
public class BatteryLevelUtils {

    /**
     * Example: 7.5 V fails 7.6 and passes 7.4, giving 3; anything below 7.2, negative values
     * included, gives 0.
     */
    public static int getLevel(float volts) {
        if (volts >= 8.2F) {
            return 5;
        } else if (volts >= 7.6F) {
            return 4;
        } else if (volts >= 7.4F) {
            return 3;
        } else if (volts >= 7.3F) {
            return 2;
        } else if (volts >= 7.2F) {
            return 1;
        }
        return 0;
    }
}
