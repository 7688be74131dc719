/*
 * Single-method callback that reports a position as an int.
 */
package app.video.listener;

public interface IndexCallback {
    void onIndex(int position);
}
