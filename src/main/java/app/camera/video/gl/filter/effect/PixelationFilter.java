/*
 * A GLES 2 mosaic: every fragment samples the centre of the 12-texel block it falls in. The block
 * size in texture coordinates comes from the output size.
 */
package app.camera.video.gl.filter.effect;

import android.opengl.GLES20;

import app.video.render.gl.filter.base.BaseFilter;

/**
 * Pixelation: each 12x12 texel block takes the colour at its centre.
 */
public class PixelationFilter extends BaseFilter {
    private final int texelLocation;

    public PixelationFilter() {
        // With 1/1200 per texel, a block is 0.01 wide. u = 0.034 gives floor(3.4) = 3, so the pass
        // samples u = 3.5 × 0.01 = 0.035.
        super(DEFAULT_VERTEX,
                "precision mediump float;\n"
                        + "varying vec2 vCoordinate;\n"
                        + "uniform sampler2D uTexture;\n"
                        + "uniform vec2 uTexel;\n"
                        + "void main() {\n"
                        + "    vec2 block = uTexel * 12.0;\n"
                        + "    vec2 uv = (floor(vCoordinate / block) + 0.5) * block;\n"
                        + "    gl_FragColor = texture2D(uTexture, uv);\n"
                        + "}\n");
        texelLocation = GLES20.glGetUniformLocation(program, "uTexel");
    }

    /** One texel in texture coordinates, for the neighbour taps. */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(texelLocation, new float[]{1.0f / width, 1.0f / height});
    }
}
