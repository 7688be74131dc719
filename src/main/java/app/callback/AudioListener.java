/*
 * Callback handed a byte array of audio data with a size.
 */
package app.callback;

public interface AudioListener {

    void onAudioData(byte[] audioData, int size);

}
