/*
 * Pass-through filter: each fragment takes the colour sampled from uTexture at its interpolated
 * coordinate, and positions go through uMVPMatrix. Geometry and output target alone shape the
 * result.
 */
package filters;

import app.video.render.gl.filter.base.BaseFilter;

public class PlainTextureFilter extends BaseFilter {
    public PlainTextureFilter() {
        this("uniform mat4 uMVPMatrix;                                           \nattribute vec4 aPosition;                                  \nattribute vec4 aCoordinate;                                \nvarying vec2 vCoordinate;                                  \nvoid main() {                                              \n    gl_Position = uMVPMatrix * aPosition;                  \n    vCoordinate =aCoordinate.xy;                           \n}                                                          \n",
                "precision mediump float;                                           \nvarying vec2 vCoordinate;                                  \nuniform sampler2D uTexture;                                \nvoid main() {                                              \n    gl_FragColor = texture2D(uTexture, vCoordinate);       \n}                                                          \n");
    }

    /**
     * Any other shader pair can be supplied here, since this class reads no uniforms of its own.
     */
    public PlainTextureFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
