/*
 * Switches a view between VISIBLE and GONE from a boolean. setGone ignores a null view through the
 * private helpers, while setGoneUnchecked calls the view directly and throws NullPointerException
 * on null.
 */
package app.ui.layout;

import android.view.View;

/**
 * View visibility helpers.
 */
public class ViewVisibility {
    public static void setGone(View view, boolean gone) {
        if (gone) {
            hideView(view);
        } else {
            showView(view);
        }
    }

    public static void setGoneUnchecked(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    private static void showView(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
    }

    private static void hideView(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
    }
}
