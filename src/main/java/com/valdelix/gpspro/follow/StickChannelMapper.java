/*
 * Turns a tracked target's image position into stick channel values from 0 to 127, centred on 64:
 * roll comes from the X offset and pitch from the Y offset. Controller memory lives in static
 * fields, and reset clears it.
 */
package com.valdelix.gpspro.follow;

public class StickChannelMapper {
    private static float lastError;
    private static float integralLast;

    private static float kp_pitch = 0.1f;
    private static float pitchIntegralLast;

    public static void reset() {
        lastError = 0;
        integralLast = 0;
        pitchIntegralLast = 0;
    }

    // PID on the horizontal offset from x = 360, with a dead zone of 72 on each side
    public static int computeRollChannel(int trackFeatureCenterX) {
        float dx = 360 - trackFeatureCenterX;

        float errorX = 0;
        int channel0;

        if (trackFeatureCenterX >= 288 && trackFeatureCenterX <= 432) {
            // Inside the dead zone the error is 0 and the integral resets; the first such call
            // still adds -lastError as the derivative, and the next call returns exactly 64.
            integralLast = 0;
        } else if (dx > 0) {
            errorX = dx - 72;
        } else {
            errorX = dx + 72;
        }

        float p_part = 0.1f * errorX;
        integralLast = integralLast + 0.002f * errorX;
        if (integralLast > 30.0f)
            integralLast = 30.0f;
        else if (integralLast < -30.0f)
            integralLast = -30.0f;

        // Derivative of the change in error. Right after reset, x = 500 gives errorX = -68, so p =
        // -6.8, integral = -0.136 and d = -68; (int)(-74.936) + 64 = -10, which is clamped to 0.
        float d_part = (errorX - lastError) * 1.0f;
        channel0 = (int) (p_part + integralLast + d_part) + 64;
        lastError = errorX;

        if(channel0 < 0)
            channel0 = 0;
        else if(channel0 > 127)
            channel0 = 127;
        return channel0;
    }

    // Proportional only on the vertical offset from y = 640, with a dead zone of 71 on each side;
    // the integral is accumulated but not used in the output
    public static int computePitchChannel(int trackFeatureCenterY) {
        kp_pitch = 0.06f;

        float dy = 640 - trackFeatureCenterY;

        float errorY = 0;
        int channel;

        if (trackFeatureCenterY >= 569 && trackFeatureCenterY <= 711) {
            pitchIntegralLast = 0;
        } else if (dy > 0) {
            errorY = dy - 71;
        } else {
            errorY = dy + 71;
        }

        float p_part = 0.06f * errorY;
        pitchIntegralLast = pitchIntegralLast + errorY * 0.002f;
        if (pitchIntegralLast > 35.0f)
            pitchIntegralLast = 35.0f;
        else if (pitchIntegralLast < -35.0f)
            pitchIntegralLast = -35.0f;

        // The sign is inverted relative to roll: y = 800 gives errorY = -89 and p = -5.34, so 64 -
        // (int)(-5.34) = 69.
        channel = 64 - (int) p_part;
        if(channel < 0)
            channel = 0;
        else if(channel > 127)
            channel = 127;
        return channel;
    }
}
