/*
 * All three entry points end in showMessage(String), which shows a short toast through the
 * application context.
 */
package app.device;

import android.widget.Toast;

import com.valdelix.baselibrary.utils.AppUtils;

/**
 * Short toasts shown through the application context, so any caller thread that has a Looper
 * (normally the main thread) may use them.
 */
public class ToastUtils {

    public static void showToast(int resId) {
        // Resolves the text with the application context, so it follows the language LocaleHelper
        // last applied there.
        showMessage(AppUtils.getAppContext().getString(resId));
    }

    public static void showMessage(int resId) {
        // Same as showToast(int).
        showToast(resId);
    }

    public static void showMessage(String message) {
        Toast.makeText(AppUtils.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }
}
