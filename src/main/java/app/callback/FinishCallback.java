/*
 * Single-method callback with no arguments, invoked through onFinish.
 */
package app.callback;

public interface FinishCallback {

    void onFinish ();

}
