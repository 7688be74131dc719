/*
 * Renders a Bitmap into the filter's offscreen framebuffer. Each draw uploads the stored bitmap
 * into the caller's texture and then draws the quad with a pass-through shader. setBitmap must be
 * called before drawing, and the bitmap is uploaded again on every frame. The result is the
 * framebuffer's texture, not the input texture.
 */
package textures;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.FloatBuffer;

import app.video.render.gl.filter.base.BaseFilter;

public class BitmapFilter extends BaseFilter {

    /**
     * Held by reference and read on each draw.
     */
    private Bitmap bitmap;

    public BitmapFilter() {
        this("uniform mat4 uMVPMatrix;                                           \nattribute vec4 aPosition;                                  \nattribute vec4 aCoordinate;                                \nvarying vec2 vCoordinate;                                  \nvoid main() {                                              \n    gl_Position = uMVPMatrix * aPosition;                  \n    vCoordinate =aCoordinate.xy;                           \n}                                                          \n",
                "precision mediump float;                                           \nvarying vec2 vCoordinate;                                  \nuniform sampler2D uTexture;                                \nvoid main() {                                              \n    gl_FragColor = texture2D(uTexture, vCoordinate);       \n}                                                          \n");
    }


    public BitmapFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /**
     * Draws with the base class's own vertex and texture-coordinate buffers.
     */
    public int drawFrame(int textureId) {
        return drawFrameWithBuffers(textureId, cubeBuffer, textureBuffer);
    }

    public int drawFrameWithBuffers(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Returns -1 while no framebuffer exists yet, and nothing is drawn.
        if (framebuffers == null) {
            return -1;
        }

        // The clear runs before the framebuffer is bound, so it applies to whatever framebuffer
        // was bound on entry.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);

        GLES20.glUseProgram(program);
        prepareDraw();
        applyParams();

        cubeBuffer.position(0);
        // Each vertex has two tightly packed floats, and position(0) rewinds each buffer so GL
        // reads it from the start.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(coordinateLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(coordinateLocation);

        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), textureId);
        GLES20.glUniform1i(textureLocation, 0);

        // upload the bitmap into the bound texture
        GLUtils.texImage2D(getTextureTarget(), 0, bitmap, 0);

        // The upload above must follow the bind, because GLUtils writes into the texture bound to
        // this target on unit 0.
        onBeforeDraw();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        onAfterDraw();

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(coordinateLocation);

        GLES20.glBindTexture(getTextureTarget(), 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Restores the viewport to the output size for whatever draws next.
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        // Hands back the framebuffer's colour texture.
        return textures[0];
    }


    public void setBitmap(Bitmap bitmap,int width,int height) {
        this.bitmap = bitmap;
    }


}
