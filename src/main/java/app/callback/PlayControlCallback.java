/*
 * Argument-free callback pair that signals play and pause.
 */
package app.callback;

public interface PlayControlCallback {

    void onPlay ();

    void onPause ();
}
