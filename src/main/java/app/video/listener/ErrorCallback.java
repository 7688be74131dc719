/*
 * Single-method callback reporting that an operation failed, without detail.
 */
package app.video.listener;

public interface ErrorCallback {
    void onError();
}
