/*
 * Receives a full-image download's saved file, failure, or percent progress.
 */
package app.video.listener;

import java.io.File;

public interface DownloadCallback {
    void onSuccess(File file);

    void onFailure();

    void onProgress(int percent);
}
