package app.camera.video.gl.util;

/**
 * How a filter fits the picture into its quad: CENTER_INVARIANT keeps the quad as set,
 * CENTER_VARIABLE scales it about the centre by the value given with it (the zoom).
 */
public enum FitMode {
    CENTER_INVARIANT,
    CENTER_VARIABLE
}
