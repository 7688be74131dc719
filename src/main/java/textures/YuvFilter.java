/*
 * Converts a DataPacket frame to RGB in the offscreen framebuffer, taking either three planar Y, U
 * and V byte buffers or a Bitmap. The constructor caches the three sampler locations and the yuv
 * switch. Each draw picks its path by whether the frame has a bitmap, uploads into the caller's
 * textures, draws the quad and then unbinds. The planar path needs at least three texture ids and
 * base-class width and height that match the frame's plane sizes.
 */
package textures;

import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.valdelix.baselibrary.model.DataPacket;

import java.nio.FloatBuffer;

import app.video.render.gl.filter.base.BaseFilter;
import app.video.render.gl.util.GlUtil;

public class YuvFilter extends BaseFilter {


    private int yuvLocation;
    /**
     * Entries are indexed Y, U, V, and during a planar draw each maps to the texture unit of the
     * same number.
     */
    private int[] textureLocations = new int[3];

    public YuvFilter() {
        // With yuv == 1 the shader reads each plane's red channel, subtracts 0.5 from U and V, and
        // applies full-range BT.601 (JPEG) coefficients with alpha 1; otherwise it samples
        // uTexture as is. For example, y = 0.5 with u = v = 0.5 gives grey 0.5.
        this("uniform mat4 uMVPMatrix;                                           \nattribute vec4 aPosition;                                  \nattribute vec4 aCoordinate;                                \nvarying vec2 vCoordinate;                                  \nvoid main() {                                              \n    gl_Position = uMVPMatrix * aPosition;                  \n    vCoordinate =aCoordinate.xy;                           \n}                                                          \n",
                "precision mediump float;                                               \nvarying vec2 vCoordinate;                                      \nuniform int yuv;                                               \nuniform sampler2D uTexture;                                    \nuniform sampler2D uTexture_u;                                  \nuniform sampler2D uTexture_v;                                  \nvoid main() {                                                  \n     if(yuv==1){                                               \n           float y,u,v;                                        \n           y = texture2D(uTexture,vCoordinate).r;              \n           u = texture2D(uTexture_u,vCoordinate).r- 0.5;       \n           v = texture2D(uTexture_v,vCoordinate).r- 0.5;       \n           vec3 rgb;                                           \n           rgb.r = y + 1.402 * v;                              \n           rgb.g = y -  0.34414 * u - 0.71414 * v;             \n           rgb.b = y + 1.772 * u;                              \n           gl_FragColor = vec4(rgb,1.0);                       \n       } else {                                                \n            gl_FragColor = texture2D(uTexture, vCoordinate);   \n       }                                                       \n}                                                              \n");
    }


    public YuvFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        textureLocations[0] = GLES20.glGetUniformLocation(program, "uTexture");
        textureLocations[1] = GLES20.glGetUniformLocation(program, "uTexture_u");
        textureLocations[2] = GLES20.glGetUniformLocation(program, "uTexture_v");
        this.yuvLocation = GLES20.glGetUniformLocation(program, "yuv");
    }

    /**
     * Draws with the base class's vertex and texture-coordinate buffers.
     */
    public int drawFrame(DataPacket frame, int[] textures) {
        return drawFrameWithBuffers(frame, textures, cubeBuffer, textureBuffer);
    }

    /**
     * The textures parameter holds the caller's input ids and shadows the field; the field's first
     * entry, the framebuffer's texture, is the one returned.
     */
    public int drawFrameWithBuffers(DataPacket frame, int[] textures, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Returns -1 while no framebuffer exists yet, and nothing is drawn.
        if (framebuffers == null) {
            return -1;
        }

        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);

        GLES20.glUseProgram(program);
        prepareDraw();
        applyParams();

        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(coordinateLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(coordinateLocation);

        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);

        // planar YUV input when no bitmap is present, otherwise upload the bitmap
        if (frame.getBitmap() == null) {

            // Each sampler uniform is set to its texture unit index, not to a texture id.
            GLES20.glUniform1i(this.yuvLocation, 1);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(getTextureTarget(), textures[0]);
            GLES20.glUniform1i(this.textureLocations[0], 0);
            // GL_LUMINANCE stores one byte per texel, so the Y buffer must hold width × height
            // bytes. The upload names GL_TEXTURE_2D directly, so it matches the bind only while
            // getTextureTarget() returns that target.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, this.width, this.height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, frame.getBuffers()[0]);
            GlUtil.checkGlError("glTexImage2D");
            // 分别在GL_TEXTURE1和GL_TEXTURE2绑定u,v
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(getTextureTarget(), textures[1]);
            GLES20.glUniform1i(this.textureLocations[1], 1);
            // Chroma planes are quarter size (4:2:0), so at 1280×720 each is 640×360 = 230400
            // bytes. Integer halving drops an odd column or row, so a width of 641 gives 320.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, this.width / 2, this.height / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, frame.getBuffers()[1]);
            GlUtil.checkGlError("glTexImage2D");
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(getTextureTarget(), textures[2]);
            GLES20.glUniform1i(this.textureLocations[2], 2);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, this.width / 2, this.height / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, frame.getBuffers()[2]);
            GlUtil.checkGlError("glTexImage2D");
        } else {
            // On the bitmap path yuv = 0, so the shader reads uTexture directly and units 1 and 2
            // are not set up.
            GLES20.glUniform1i(this.yuvLocation, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(getTextureTarget(), textures[0]);
            GLES20.glUniform1i(this.textureLocations[0], 0);
            GLUtils.texImage2D(getTextureTarget(), 0, frame.getBitmap(), 0);
        }
        onBeforeDraw();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        onAfterDraw();

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(coordinateLocation);

        // Unbinds all three units because the planar path used each one; GL_TEXTURE2 is left as
        // the active unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(getTextureTarget(), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(getTextureTarget(), 0);

        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The viewport goes back to the output size for later drawing.
        GLES20.glViewport(0, 0, outputWidth, outputHeight);

        return this.textures[0];
    }



}
