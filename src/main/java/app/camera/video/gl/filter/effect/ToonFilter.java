/*
 * A GLES 2 cartoon pass: a Sobel filter on luma at one-texel offsets marks edges, which are
 * painted black. Other fragments have their colour rounded to steps of 1/8. The output size sets
 * the texel step.
 */
package app.camera.video.gl.filter.effect;

import android.opengl.GLES20;

import app.video.render.gl.filter.base.BaseFilter;

/**
 * Toon: colours quantised to 8 levels, Sobel edges drawn black.
 */
public class ToonFilter extends BaseFilter {
    private final int texelLocation;

    public ToonFilter() {
        // luma samples at an offset counted in texels. A hard edge, with the right column at 1 and
        // the left at 0, gives gx = 4, far over 0.2. A ramp rising 0.01 per texel gives gx = 0.02
        // × 4 = 0.08, below the threshold. Rounding maps 0.3 to floor(2.9)/8 = 0.25 and 0.95 to
        // 1.0.
        super(DEFAULT_VERTEX,
                "precision mediump float;\n"
                        + "varying vec2 vCoordinate;\n"
                        + "uniform sampler2D uTexture;\n"
                        + "uniform vec2 uTexel;\n"
                        + "float luma(vec2 o) { return dot(texture2D(uTexture, vCoordinate + o * uTexel).rgb, vec3(0.299, 0.587, 0.114)); }\n"
                        + "void main() {\n"
                        + "    vec4 c = texture2D(uTexture, vCoordinate);\n"
                        + "    float gx = luma(vec2(1.0, -1.0)) + 2.0 * luma(vec2(1.0, 0.0)) + luma(vec2(1.0, 1.0))\n"
                        + "             - luma(vec2(-1.0, -1.0)) - 2.0 * luma(vec2(-1.0, 0.0)) - luma(vec2(-1.0, 1.0));\n"
                        + "    float gy = luma(vec2(-1.0, 1.0)) + 2.0 * luma(vec2(0.0, 1.0)) + luma(vec2(1.0, 1.0))\n"
                        + "             - luma(vec2(-1.0, -1.0)) - 2.0 * luma(vec2(0.0, -1.0)) - luma(vec2(1.0, -1.0));\n"
                        + "    vec3 q = floor(c.rgb * 8.0 + 0.5) / 8.0;\n"
                        + "    gl_FragColor = vec4(length(vec2(gx, gy)) > 0.2 ? vec3(0.0) : q, c.a);\n"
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
