/*
 * Argument-free callback pair for ready and release notifications.
 */
package app.callback;

public interface ReadyCallback {

    void onReady ();

    void onRelease();
}
