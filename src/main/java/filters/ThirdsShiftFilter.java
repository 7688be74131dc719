/*
 * Fills all three vertical thirds of the output with the middle third of the input by shifting the
 * horizontal texture coordinate in the fragment shader.
 */
package filters;

import app.video.render.gl.filter.base.BaseFilter;

public class ThirdsShiftFilter extends BaseFilter {

    public ThirdsShiftFilter() {
        // The left third moves right by 1/3 and the right third moves left by 1/3, so x = 0.1
        // samples 0.433 and x = 0.9 samples 0.567. Any x in [1/3, 2/3] is left alone, including x
        // = 2/3 exactly, because the second branch tests only x > 2/3.
        this("uniform mat4 uMVPMatrix;                                           \nattribute vec4 aPosition;                                  \nattribute vec4 aCoordinate;                                \nvarying vec2 vCoordinate;                                  \nvoid main() {                                              \n    gl_Position = uMVPMatrix * aPosition;                  \n    vCoordinate =aCoordinate.xy;                           \n}                                                          \n",
                "precision mediump float;                                       \nvarying vec2 vCoordinate;                              \nuniform sampler2D uTexture;                            \nvoid main() {                                          \n     vec2 uv = vCoordinate.xy;                         \nif (uv.x >= 0.0 && uv.x < 1.0/3.0) {                   \n            uv.x = uv.x + 1.0/3.0;                     \n     } else if(uv.x >2.0/3.0){                         \nuv.x = uv.x - 1.0/3.0;                                 \n     }                                                 \n    gl_FragColor = texture2D(uTexture, uv);            \n}                                                      \n");
    }

    public ThirdsShiftFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
