package app.camera.video.gl.util;

/**
 * The full-screen quad: vertex positions (x, y pairs, top-left, bottom-left, top-right,
 * bottom-right) and the texture coordinates drawn at them, the picture's top row at the top.
 */
public class GlConstants {
    public static final float[] defaultMatrix = {
            -1, 1, -1, -1,
            1, 1, 1, -1
    };
    public static final float[] defaultTransform = {
            0, 0, 0, 1,
            1, 0, 1, 1
    };
}
