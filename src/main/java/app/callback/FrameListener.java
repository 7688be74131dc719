/*
 * Listener receiving frame bytes together with an integer size value.
 */
package app.callback;

public interface FrameListener {
    void onFrame(byte[] bytes, int size);
}
