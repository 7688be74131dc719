package app.camera.video.gl.capture;

/**
 * Frames handed to the recorder outside the decoder's DataPackets.
 */
public class FrameCapture {

    /** One I420 frame. */
    public static class Frame {
        public final byte[] data;

        public Frame(byte[] data) {
            this.data = data;
        }
    }
}
