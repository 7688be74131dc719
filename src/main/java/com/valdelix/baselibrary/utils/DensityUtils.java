/*
 * Stateless helpers: density scaling for dp values, null and visibility checks, and enabling views
 * with a matching dim.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.view.View;

/**
 * dp to pixel conversion and small view-state helpers.
 */
public class DensityUtils {

    /**
     * Rounds to the nearest pixel: 10 dp at density 1.5 gives 15.
     */
    public static int dp2px(Context context, float dp) {
        // Math.round rounds halves up: 1 dp at density 1.5 is 1.5 and gives 2.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static boolean isVisible(View view) {
        // A null view counts as not visible, and INVISIBLE and GONE both give false.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * A disabled view is also dimmed to half opacity.
     */
    public static void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.5f);
    }

    public static void setViewsEnabled(boolean enabled, View... views) {
        for (View view : views) {
            setViewEnabled(view, enabled);
        }
    }
}
