/*
 * Callback for snapshot bitmaps, snapshot progress, and saved bitmaps or raw data together with
 * their file paths.
 */
package app.callback;

import android.graphics.Bitmap;

public interface SnapshotCallback {

    void onSnapshot(Bitmap bitmap);

    void onSnapshotProgress(int progress);

    void onSaveBitmap(Bitmap bitmap, String path);

    void onSaveData(byte[] data, String path);

}
