/*
 * Declares static native bindings in the vison_main library for setting up and releasing a
 * decoder, converting NV12 to I420, creating, feeding and releasing audio and video streams,
 * decoding and fetching single frames, and turning logging on or off.
 */
package com.valdelix.sdk;

public class VNDK {

    static {
        System.loadLibrary("vison_main");
    }

    public static native boolean initDecode(int type);

    public static native void releaseDecode();

    /**
     * Returns void, so the converted planes can come back only through the desY and desUV arrays
     * that the caller supplies.
     */
    public static native void convertNV12ToI420(byte[] desY, byte[] desUV, int width, int height);

    public static native void createAudioStream();

    public static native void addAudioStream(byte[] stream, int length);

    public static native void releaseAudioStream();

    public static native void createVideoStream(int formatType);

    public static native void addVideoStream(byte[] stream, int length);

    public static native void add872Stream(byte[] stream, int length);

    public static native void releaseVideoStream();

    public static native Define.FrameInfo decodeFrame(byte[] needDecodeData);

    public static native byte[] getAudioOneFrame();

    public static native byte[] getVideoOneFrame(boolean isKeyFrame, int idx);

    public static native void setShowLog(boolean isShowLog);

    public static native String getVersion();
}
