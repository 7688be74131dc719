/*
 * Holds the value type that native decoding fills; FrameInfo stores a picture buffer with its size
 * and has no setters.
 */
package com.valdelix.sdk;

/**
 * Types shared with the native library.
 */
public class Define {

    /**
     * One decoded picture (I420) and its size; VNDK.decodeFrame builds it through this constructor.
     */
    public static class FrameInfo {
        /**
         * The array is kept as passed, not copied, and getFrame returns it, so every holder shares
         * the same bytes.
         */
        private final byte[] frame;
        private final int width;
        private final int height;

        public FrameInfo(byte[] frame, int width, int height) {
            this.frame = frame;
            this.width = width;
            this.height = height;
        }

        public byte[] getFrame() {
            return frame;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
