/*
 * Plain two-value enum with no fields or behaviour beyond its constants.
 */
package app.video.render.gl.filter.type;

/**
 * Whether a filter type has a colour filter of its own (ColorIndex) or draws the source as it is
 * (NoneIndex).
 */
public enum LookupIndex {
    NoneIndex,
    ColorIndex
}
