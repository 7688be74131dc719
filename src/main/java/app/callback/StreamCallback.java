/*
 * Stream callback with start and stop signals around byte chunks and their lengths.
 */
package app.callback;

public interface StreamCallback {

    void onStart ();

    void onData (byte[] data, int length);

    void onStop ();

}
