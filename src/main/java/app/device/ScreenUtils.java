/*
 * Reads sizes from the display metrics and the framework's dimension resources, in pixels.
 */
package app.device;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen size and system bar heights, in pixels.
 */
public class ScreenUtils {

    /**
     * Width of the area apps draw in; a side navigation bar is not included.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        // heightPixels from the display metrics of this context's resources.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, giving 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A framework dimension by name, 0 when the system has none. */
    private static int systemDimension(Context context, String name) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework has no such resource.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
