/*
 * Builds a fragment shader that multiplies each texel's rgb by a 3x3 matrix, adds an offset,
 * clamps to 0..1 and keeps alpha. The two uniform locations are looked up once in the constructor,
 * and applyParams uploads the two arrays to them.
 */
package filters;

import android.opengl.GLES20;

import app.video.render.gl.filter.base.BaseFilter;

/**
 * Recolours each texel: rgb' = clamp(M * rgb + offset), M a 3x3 matrix given column by column.
 * The colour filters (FilterFactory's ColorIndex types) are this with their own matrix.
 */
public class ColorMatrixFilter extends BaseFilter {
    private int matrixLocation;
    private int offsetLocation;
    private final float[] matrix;
    private final float[] offset;

    public ColorMatrixFilter(float[] matrix, float[] offset) {
        super(DEFAULT_VERTEX,
                "precision mediump float;\n"
                        + "varying vec2 vCoordinate;\n"
                        + "uniform sampler2D uTexture;\n"
                        + "uniform mat3 uColorMatrix;\n"
                        + "uniform vec3 uOffset;\n"
                        + "void main() {\n"
                        + "    vec4 c = texture2D(uTexture, vCoordinate);\n"
                        + "    gl_FragColor = vec4(clamp(uColorMatrix * c.rgb + uOffset, 0.0, 1.0), c.a);\n"
                        + "}\n");
        this.matrix = matrix;
        this.offset = offset;
        // Needs a current GL context, since the program and its uniforms live in it.
        matrixLocation = GLES20.glGetUniformLocation(program, "uColorMatrix");
        offsetLocation = GLES20.glGetUniformLocation(program, "uOffset");
    }

    @Override
    protected void applyParams() {
        // transpose must be false in OpenGL ES 2.0; the array is already column-major, as GLSL
        // expects.
        GLES20.glUniformMatrix3fv(matrixLocation, 1, false, matrix, 0);
        GLES20.glUniform3fv(offsetLocation, 1, offset, 0);
    }

    /** Luma weights, for the grey mixes below. */
    static float[] mix(float grey, float r, float g, float b) {
        // Blends an all-luma matrix, weighted by grey, with diag(r, g, b), weighted by 1 - grey:
        // grey 1 gives pure luma, grey 0 pure channel gains, and a negative grey pushes colours
        // away from grey.
        float k = 1 - grey;
        return new float[]{
                grey * 0.299f + k * r, grey * 0.299f, grey * 0.299f,
                grey * 0.587f, grey * 0.587f + k * g, grey * 0.587f,
                grey * 0.114f, grey * 0.114f, grey * 0.114f + k * b};
    }
}
