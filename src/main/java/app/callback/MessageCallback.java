/*
 * Callback for text messages, integer status codes and tagged byte-array file data.
 */
package app.callback;

public interface MessageCallback {

    void onMessage (String msg);

    void onStatus (int status);

    void onFile (String tag, byte[] data);

}
