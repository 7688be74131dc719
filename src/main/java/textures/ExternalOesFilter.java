/*
 * Draws the same pass-through quad as the plain filters, but from an external OES texture such as
 * one filled by a SurfaceTexture. The fragment shader requires GL_OES_EGL_image_external and
 * samples through samplerExternalOES.
 */
package textures;

import android.opengl.GLES11Ext;

import app.video.render.gl.filter.base.BaseFilter;

public class ExternalOesFilter extends BaseFilter {

    public ExternalOesFilter() {
        this("uniform mat4 uMVPMatrix;                                           \nattribute vec4 aPosition;                                  \nattribute vec4 aCoordinate;                                \nvarying vec2 vCoordinate;                                  \nvoid main() {                                              \n    gl_Position = uMVPMatrix * aPosition;                  \n    vCoordinate =aCoordinate.xy;            \n}                                                          \n",
                "#extension GL_OES_EGL_image_external : require                     \nprecision mediump float;                                           \nvarying vec2 vCoordinate;                                  \nuniform samplerExternalOES uTexture;                                \nvoid main() {                                              \n    gl_FragColor = texture2D(uTexture, vCoordinate);       \n}                                                          \n");
    }

    public ExternalOesFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /**
     * Makes the base class bind input textures to GL_TEXTURE_EXTERNAL_OES, the target that matches
     * the shader's external sampler.
     */
    @Override
    public int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }
}
