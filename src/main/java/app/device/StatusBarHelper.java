/*
 * Two window setups: one lets the layout extend under a transparent status bar, the other hides
 * both bars in sticky immersive mode.
 */
package app.device;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen looks for the screens: a see-through status bar drawn over the layout, or the bars
 * hidden while the screen has focus.
 */
public class StatusBarHelper {

    /**
     * The layout runs under a transparent status bar; call before setContentView.
     */
    public static void addTransparentStatusBarView(Activity activity) {
        Window window = activity.getWindow();
        // A translucent status flag would draw its own scrim and override the transparent colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Without this flag the window ignores setStatusBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_STABLE keeps insets fixed as bars come and go; LAYOUT_FULLSCREEN puts content
        // under the status bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * With focus, hides the status and navigation bars (they come back on a swipe).
     */
    public static void setTransparentStatusBar(boolean hasFocus, Activity activity) {
        // Meant for focus changes: the system clears the hide flags when focus is lost, so they
        // are set again each time focus returns. Without focus, nothing is changed.
        if (hasFocus) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
