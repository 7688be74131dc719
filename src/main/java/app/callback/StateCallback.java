/*
 * Argument-free callback pair marking a begin and an end.
 */
package app.callback;

public interface StateCallback {

    void onBegin ();

    void onEnd ();
}
