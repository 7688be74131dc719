/*
 * A GLES 2 woodland look: a 3x3 average of taps two texels apart is mixed half and half with the
 * texel. Green is raised, red and blue are lowered, and a radial falloff darkens towards the
 * corners. The output size sets the tap spacing.
 */
package app.camera.video.gl.filter.effect;

import android.opengl.GLES20;

import app.video.render.gl.filter.base.BaseFilter;

/**
 * Nemus (woodland): a 3x3 box blur mixed with the picture, greened, with the edges darkened.
 */
public class NemusFilter extends BaseFilter {
    private final int texelLocation;

    public NemusFilter() {
        // The sum includes the centre, hence the division by 9. A flat grey of 0.5 stays 0.5 after
        // the mix, then becomes (0.425, 0.55, 0.425). The falloff is 1 at the centre, 0.8 at edge
        // midpoints (squared distance 0.25) and 0.6 at the corners (0.5); clamp keeps the green
        // boost from passing 1.
        super(DEFAULT_VERTEX,
                "precision mediump float;\n"
                        + "varying vec2 vCoordinate;\n"
                        + "uniform sampler2D uTexture;\n"
                        + "uniform vec2 uTexel;\n"
                        + "void main() {\n"
                        + "    vec3 sum = vec3(0.0);\n"
                        + "    for (int i = -1; i <= 1; i++)\n"
                        + "        for (int j = -1; j <= 1; j++)\n"
                        + "            sum += texture2D(uTexture, vCoordinate + vec2(float(i), float(j)) * uTexel * 2.0).rgb;\n"
                        + "    vec4 c = texture2D(uTexture, vCoordinate);\n"
                        + "    vec3 m = mix(c.rgb, sum / 9.0, 0.5) * vec3(0.85, 1.1, 0.85);\n"
                        + "    float v = 1.0 - 0.8 * dot(vCoordinate - 0.5, vCoordinate - 0.5);\n"
                        + "    gl_FragColor = vec4(clamp(m * v, 0.0, 1.0), c.a);\n"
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
