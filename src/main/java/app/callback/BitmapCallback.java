/*
 * Callback contract delivering bitmaps, integer progress updates and a completion signal.
 */
package app.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {

    void onBitmap (Bitmap bitmap);

    void onProgress(int progress);

    void onComplete ();
}
