/*
 * Callback receiving a byte array tagged with an integer channel type.
 */
package app.callback;

public interface DataCallback {

    void onDataReceived (int channelType, byte[] bytes);

}
