/*
 * Reads the system brightness setting and overrides brightness only for one screen's window.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The screen's brightness, 0 to 255: read from the system setting, set for the activity's window.
 */
public class ScreenBrightness {

    public static int getScreenBrightness(Context context) {
        // 255, full brightness, when the setting can't be read.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public static void setScreenBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Scales to the window's 0..1 range: 128 gives about 0.50. The system setting itself is
        // left unchanged.
        params.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(params);
    }
}
