/*
 * A GLES 2 emboss pass: the grey value is twice the luma difference between the texels one step
 * along +u,+v and -u,-v, offset to 0.5. The output size sets the step.
 */
package app.camera.video.gl.filter.effect;

import android.opengl.GLES20;

import app.video.render.gl.filter.base.BaseFilter;

/**
 * Emboss: the difference of the two diagonal neighbours on mid grey.
 */
public class EmbossFilter extends BaseFilter {
    private final int texelLocation;

    public EmbossFilter() {
        // Luma uses the weights 0.299, 0.587 and 0.114. A flat area gives 0.5, and a luma rise of
        // 0.1 from a to b gives 0.7. Differences beyond ±0.25 saturate to white or black in a
        // normalised colour buffer. Alpha is kept.
        super(DEFAULT_VERTEX,
                "precision mediump float;\n"
                        + "varying vec2 vCoordinate;\n"
                        + "uniform sampler2D uTexture;\n"
                        + "uniform vec2 uTexel;\n"
                        + "void main() {\n"
                        + "    vec4 c = texture2D(uTexture, vCoordinate);\n"
                        + "    vec3 a = texture2D(uTexture, vCoordinate - uTexel).rgb;\n"
                        + "    vec3 b = texture2D(uTexture, vCoordinate + uTexel).rgb;\n"
                        + "    float e = dot(b - a, vec3(0.299, 0.587, 0.114)) * 2.0 + 0.5;\n"
                        + "    gl_FragColor = vec4(vec3(e), c.a);\n"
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
