/*
 * Keeps one static Android Context, filled in by PreviewController.bind.
 */
package app.camera.filter;

import android.content.Context;

public class AppContext {
    public static Context context;
}
