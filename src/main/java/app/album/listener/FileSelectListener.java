/*
 * A single-method callback that EventBus.sendEvent calls with the page code.
 */
package app.album.listener;

/**
 * Told when a page (0 photos, 1 videos) has loaded its list, so its first file can be shown.
 */
public interface FileSelectListener {
    void onFileSelect(int tag);
}
