/*
 * Abstract callback: subclasses must implement onStart and onStop, and onError does nothing unless
 * overridden.
 */
package app.callback;

public abstract class ErrorCallback {

    public abstract void onStart ();

    public void onError (Throwable error) {
    }

    public abstract void onStop ();

}
