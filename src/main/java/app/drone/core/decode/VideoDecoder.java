/*
 * Lazily created singleton that holds an int address and switches the stream settings to JPEG with
 * software decoding. The switch writes static fields of PlayInfo, so it changes what every later
 * reader of PlayInfo sees, not state kept in this instance.
 */
package app.drone.core.decode;

import com.valdelix.baselibrary.model.PlayInfo;

/**
 * How the next video stream is decoded, as the device's identification decides it.
 */
public class VideoDecoder {
    private static VideoDecoder instance;
    private int localIp;

    public static synchronized VideoDecoder getInstance() {
        if (instance == null) {
            instance = new VideoDecoder();
        }
        return instance;
    }

    /** The device sends Motion JPEG: frames are cut at the JPEG markers and never hardware-decoded. */
    public void switchToJpeg() {
        PlayInfo.streamType = PlayInfo.StreamType.JPEG;
        PlayInfo.decodeType = PlayInfo.DecodeType.SOFT;
    }

    /** The phone's address on the drone's Wi-Fi (as WifiInfo gives it). */
    public void setLocalIp(int localIp) {
        this.localIp = localIp;
    }

    public int getLocalIp() {
        return localIp;
    }
}
