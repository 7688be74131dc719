/*
 * Static helpers for screens: one sets a view's selected state, the other copies a TextView's text
 * to the system clipboard.
 */
package app.device;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Small view-state helpers shared by the screens.
 */
public class ViewUtils {

    public static void setSelected(boolean selected, View view) {
        view.setSelected(selected);
    }

    /**
     * Puts the view's text on the clipboard.
     */
    public static void copyText(TextView view) {
        ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a null label and holds the text as it stands at this call.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, view.getText()));
    }
}
