/*
 * Immutable snapshot of stream statistics: frame width and height, frames per second, a float size
 * and a message. All values are set once by the constructor and read through getters.
 */
package com.valdelix.baselibrary.model;

public class RealTimeStreamInfo {
    private int fps,frameWidth,frameHeight;
    private float size;
    private String message;

    /**
     * The arguments run width, height, fps, which is not the order in which the fields are
     * declared.
     */
    public RealTimeStreamInfo(int frameWidth, int frameHeight, int fps, float size, String message) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.fps = fps;
        this.size = size;
        this.message = message;
    }

    public int getFps() {
        return fps;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public String getMessage() {
        return message;
    }

    public float getSize() {
        return size;
    }
}
