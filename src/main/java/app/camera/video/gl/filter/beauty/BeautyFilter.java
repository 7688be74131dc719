/*
 * A GLES 2 skin-smoothing pass: each fragment averages its texel with a 3x3 grid of taps two
 * texels apart, each tap weighted by how close its colour is; the output size sets the tap
 * spacing.
 */
package app.camera.video.gl.filter.beauty;

import android.opengl.GLES20;

import app.video.render.gl.filter.base.BaseFilter;

/**
 * Beauty: skin smoothing, each texel averaged with the 8 neighbours two texels away that differ little from it.
 */
public class BeautyFilter extends BaseFilter {
    private final int texelLocation;

    public BeautyFilter() {
        // The i=j=0 tap samples the centre again, so the centre weighs 2 and n never falls below
        // 2. A tap within colour distance 0.05 weighs 1 and one beyond 0.15 weighs 0; at 0.10
        // smoothstep gives 0.5, so its weight is 0.5. Alpha comes from the centre texel.
        super(DEFAULT_VERTEX,
                "precision mediump float;\n"
                        + "varying vec2 vCoordinate;\n"
                        + "uniform sampler2D uTexture;\n"
                        + "uniform vec2 uTexel;\n"
                        + "void main() {\n"
                        + "    vec4 c = texture2D(uTexture, vCoordinate);\n"
                        + "    vec3 sum = c.rgb;\n"
                        + "    float n = 1.0;\n"
                        + "    for (int i = -1; i <= 1; i++)\n"
                        + "        for (int j = -1; j <= 1; j++) {\n"
                        + "            vec3 s = texture2D(uTexture, vCoordinate + vec2(float(i), float(j)) * uTexel * 2.0).rgb;\n"
                        + "            float w = 1.0 - smoothstep(0.05, 0.15, distance(s, c.rgb));\n"
                        + "            sum += s * w;\n"
                        + "            n += w;\n"
                        + "        }\n"
                        + "    gl_FragColor = vec4(sum / n, c.a);\n"
                        + "}\n");
        // glGetUniformLocation returns -1 if the linked program has no active uTexel.
        texelLocation = GLES20.glGetUniformLocation(program, "uTexel");
    }

    /** One texel in texture coordinates, for the neighbour taps. */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // This runs after the base update. A width of 1280 gives 1/1280 = 0.00078125, so the outer
        // taps sit 0.0015625 away.
        setFloatVec2(texelLocation, new float[]{1.0f / width, 1.0f / height});
    }
}
