/*
 * Draws its input texture unchanged. The vertex shader transforms positions by uMVPMatrix and
 * passes the texture coordinates through, and the fragment shader writes the sampled colour. Any
 * change to the image therefore comes only from the matrix, buffers and framebuffer that
 * BaseFilter sets up.
 */
package filters;

import app.video.render.gl.filter.base.BaseFilter;

public class CopyTextureFilter extends BaseFilter {
    public CopyTextureFilter() {
        this("uniform mat4 uMVPMatrix;                                           \nattribute vec4 aPosition;                                  \nattribute vec4 aCoordinate;                                \nvarying vec2 vCoordinate;                                  \nvoid main() {                                              \n    gl_Position = uMVPMatrix * aPosition;                  \n    vCoordinate =aCoordinate.xy;                           \n}                                                          \n",
                "precision mediump float;                                           \nvarying vec2 vCoordinate;                                  \nuniform sampler2D uTexture;                                \nvoid main() {                                              \n    gl_FragColor = texture2D(uTexture, vCoordinate);       \n}                                                          \n");
    }

    /**
     * Passes the given sources to BaseFilter, which builds the program from them; this class adds
     * nothing of its own.
     */
    public CopyTextureFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
