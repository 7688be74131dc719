/*
 * Listener handed a byte array of video data and an integer size.
 */
package app.callback;

public interface VideoListener {

    void onVideoData(byte[] videData, int size);
}
