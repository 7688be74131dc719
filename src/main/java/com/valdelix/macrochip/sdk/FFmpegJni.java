/*
 * The static block loads the native library on first use; if it cannot be loaded, the class fails
 * with UnsatisfiedLinkError.
 */
package com.valdelix.macrochip.sdk;

/**
 * JNI wrapper of the native FFmpeg helper.
 */
public class FFmpegJni {

    static {
        System.loadLibrary("FFmpegJni");
    }

    /**
     * Writes video with music as its sound track to out; returns 0 on success.
     */
    public static native int addBgMusic(String video, String music, String out);
}
