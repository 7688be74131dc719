/*
 * Turns each pixel into a grey contour value. The fragment shader compares the pixel's luminance
 * with the luminance of the per-channel maximum over its 5×5 neighbourhood, and writes that grey
 * with the source alpha. The neighbourhood step comes from singleStepOffset, which is refreshed
 * from the output size whenever it changes, so the kernel always spans whole pixels. The strength
 * uniform is set to 0.5 on construction.
 */
package filters;

import android.opengl.GLES20;

import app.video.render.gl.filter.base.BaseFilter;

/**
 * 反差轮廓
 */
public class ContourFilter extends BaseFilter {
    /**
     * Uniform locations are read once from the linked program, and the setters upload through
     * them.
     */
    private int singleStepOffsetLocation;
    private int strengthLocation;
    private float strengthValue;

    /**
     * In the shader, gray1 is the centre's luma (weights 0.299, 0.587, 0.114) and gray2 is the
     * luma of the neighbourhood's per-channel maxima, with contour = gray1 / gray2. A pixel as
     * bright as its brightest neighbour gives 1.0, and gray1 0.3 against gray2 0.6 gives 0.5. The
     * threshold averages the 25 neighbourhood lumas and sets the alpha that blends contour with
     * gray1.
     */
    public ContourFilter() {
        this("uniform mat4 uMVPMatrix;                                           \nattribute vec4 aPosition;                                  \nattribute vec4 aCoordinate;                                \nvarying vec2 vCoordinate;                                  \nvoid main() {                                              \n    gl_Position = uMVPMatrix * aPosition;                  \n    vCoordinate =aCoordinate.xy;                           \n}                                                          \n",
                "varying highp vec2 vCoordinate;                                  \nprecision mediump float;                                               \n                                                                       \nuniform sampler2D uTexture;                                        \nuniform vec2 singleStepOffset;                                         \nuniform float strength;                                                \n                                                                       \nconst highp vec3 W = vec3(0.299,0.587,0.114);                          \n                                                                       \nvoid main()                                                            \n{                                                                      \n    float threshold = 0.0;                                             \n    //pic1                                                             \n    vec4 oralColor = texture2D(uTexture, vCoordinate);       \n                                                                       \n    //pic2                                                             \n    vec3 maxValue = vec3(0.0, 0.0, 0.0);                               \n                                                                       \n    for(int i = -2; i<=2; i++)                                         \n    {                                                                  \n        for(int j = -2; j<=2; j++)                                     \n        {                                                              \n            vec4 tempColor = texture2D(uTexture,                   \n                   vCoordinate + singleStepOffset * vec2(i, j)); \n            maxValue.r = max(maxValue.r, tempColor.r);                 \n            maxValue.g = max(maxValue.g, tempColor.g);                 \n            maxValue.b = max(maxValue.b, tempColor.b);                 \n            threshold += dot(tempColor.rgb, W);                        \n        }                                                              \n    }                                                                  \n    //pic3                                                             \n    float gray1 = dot(oralColor.rgb, W);                               \n                                                                       \n    //pic4                                                             \n    float gray2 = dot(maxValue, W);                                    \n                                                                       \n    //pic5                                                             \n    float contour = gray1 / gray2;                                     \n                                                                       \n    threshold = threshold / 25.;                                       \n    float alpha = max(1.0,gray1>threshold?1.0:(gray1/threshold));      \n                                                                       \n    float result = contour * alpha + (1.0-alpha)*gray1;                \n                                                                       \n    gl_FragColor = vec4(vec3(result,result,result), oralColor.w);      \n}                                                                      ");
    }

    public ContourFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        // These lookups use the program built by the super constructor, so they must come after
        // that call.
        singleStepOffsetLocation = GLES20.glGetUniformLocation(program, "singleStepOffset");
        strengthLocation = GLES20.glGetUniformLocation(program, "strength");
        setStrength(0.5f);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Keeps the sampling step at one texel of the new size; otherwise the offset would keep
        // the value for the previous size.
        setTexelSize(width, height);
    }

    /**
     * For 1280×720 the offset is (1/1280, 1/720), so i and j from -2 to 2 reach two pixels on each
     * side of the centre.
     */
    private void setTexelSize(float width, float height) {
        setFloatVec2(singleStepOffsetLocation, new float[]{1.0f / width, 1.0f / height});
    }

    /**
     * Records the value in strengthValue and uploads it to the strength uniform in the same call.
     */
    public void setStrength(float strength) {
        strengthValue = strength;
        setFloat(strengthLocation, strength);
    }
}
