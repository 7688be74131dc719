/*
 * Wraps a GL program that samples one texture over a four-vertex quad, plus an optional
 * framebuffer with a colour texture. The constructor compiles the shaders and looks up their
 * locations, so it needs a current GL context, and allocateFbo, drawToFbo, drawToScreen and
 * release run on that context's thread. Uniform setters may be called from other threads: they
 * queue GL calls that draw replays after glUseProgram. Sizes, fit mode, vertices and texture
 * coordinates are plain fields read at draw time, and the framebuffer pass always uses the full
 * quad.
 */
package app.video.render.gl.filter.base;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

import app.camera.video.gl.util.FitMode;
import app.video.render.gl.util.GlUtil;

/**
 * One GL pass: a program drawing a texture on a quad, either into its own framebuffer (drawToFbo,
 * whose colour texture the next pass samples) or into whatever framebuffer is bound
 * (drawToScreen). Subclasses give the shaders; they must declare uMVPMatrix, aPosition,
 * aCoordinate and uTexture.
 */
public class BaseFilter {
    /**
     * Texture coordinates for a pass into a framebuffer: the texture's first row lands at t=0 of
     * the framebuffer texture, so the screen pass draws it upright with GlConstants' transform.
     */
    private static final float[] FBO_TRANSFORM = {0, 1, 0, 0, 1, 1, 1, 0};
    /** The vertex shader every filter here uses. */
    public static final String DEFAULT_VERTEX = "uniform mat4 uMVPMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aCoordinate;\n"
            + "varying vec2 vCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = uMVPMatrix * aPosition;\n"
            + "    vCoordinate = aCoordinate.xy;\n"
            + "}\n";
    /**
     * Clip-space corners in triangle-strip order top-left, bottom-left, top-right, bottom-right,
     * so the four vertices of vertexCount cover the whole viewport as two triangles; paired with
     * FBO_TRANSFORM, the top-left corner samples (0, 1).
     */
    private static final float[] QUAD = {-1, 1, -1, -1, 1, 1, 1, -1};

    private final String vertexSource;
    private final String fragmentSource;
    /**
     * FIFO of uniform writes made outside draw; it is guarded by its own lock because the setters
     * and the GL thread touch it at the same time.
     */
    private final LinkedList<Runnable> pendingParams = new LinkedList<>();

    protected int program;
    protected int positionLocation;
    protected int coordinateLocation;
    protected int mvpMatrixLocation;
    protected int textureLocation;
    protected FloatBuffer cubeBuffer;
    protected FloatBuffer textureBuffer;
    protected int vertexCount = 4;
    protected float[] mvpMatrix = new float[16];
    protected int[] framebuffers;
    protected int[] textures;
    /** size of the input texture */
    protected int width, height;
    /** area drawn when drawing into the framebuffer */
    protected int viewportWidth, viewportHeight;
    /** area drawn on screen */
    protected int outputWidth, outputHeight;
    private int inputTexture;

    public BaseFilter(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
        // If a name is missing from the shaders, the lookups below return -1, and draw then passes
        // -1 to the matching GL calls.
        program = GlUtil.createProgram(vertexSource, fragmentSource);
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        coordinateLocation = GLES20.glGetAttribLocation(program, "aCoordinate");
        mvpMatrixLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        textureLocation = GLES20.glGetUniformLocation(program, "uTexture");
        // Both buffers start as the framebuffer quad and its texture mapping; setVertices and
        // setTextureCoordinates replace them for the screen pass only.
        cubeBuffer = toBuffer(QUAD);
        textureBuffer = toBuffer(FBO_TRANSFORM);
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    protected static FloatBuffer toBuffer(float[] values) {
        // GL reads client arrays as native-order floats, so this is a direct buffer of 4 bytes per
        // value; setting position 0 makes GL read from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public String getFragmentSource() {
        return fragmentSource;
    }

    /**
     * draw binds and unbinds the input texture through this target, so a subclass that overrides
     * it changes both.
     */
    public int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    /**
     * Runs the uniform writes queued since the last draw; call with the program in use.
     */
    protected void prepareDraw() {
        // Drained in queue order, so two writes to one location leave the later value.
        synchronized (pendingParams) {
            while (!pendingParams.isEmpty()) {
                pendingParams.removeFirst().run();
            }
        }
    }

    /** Per-draw uniforms of a subclass. */
    protected void applyParams() {
    }

    protected void onBeforeDraw() {
    }

    protected void onAfterDraw() {
    }

    protected void setFloat(final int location, final float value) {
        queueParam(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, value);
            }
        });
    }

    protected void setFloatVec2(final int location, final float[] value) {
        queueParam(new Runnable() {
            @Override
            public void run() {
                // FloatBuffer.wrap reads the array when this runs, not when it was queued, so
                // changing the array before the draw changes what is sent; only the first two
                // floats are used.
                GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(value));
            }
        });
    }

    private void queueParam(Runnable runnable) {
        synchronized (pendingParams) {
            pendingParams.addLast(runnable);
        }
    }

    /** The size of the frames this filter is given. */
    public void onOutputSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * setTextureSize and setSize both end in onOutputSizeChanged; setSize truncates, so 1279.9
     * becomes 1279.
     */
    public void setTextureSize(int width, int height) {
        onOutputSizeChanged(width, height);
    }

    public void setSize(float width, float height) {
        onOutputSizeChanged((int) width, (int) height);
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setViewport(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
    }

    /**
     * CENTER_VARIABLE scales the quad about the centre by value (a zoom); CENTER_INVARIANT draws it
     * as set.
     */
    public void applyFitMode(FitMode fitMode, float value) {
        // Resetting first keeps calls from compounding: two calls with 1.5 give 1.5, not 2.25. The
        // matrix is uploaded in both passes, so a zoom also scales the framebuffer draw.
        Matrix.setIdentityM(mvpMatrix, 0);
        if (fitMode == FitMode.CENTER_VARIABLE) {
            Matrix.scaleM(mvpMatrix, 0, value, value, 1f);
        }
    }

    /** Quad vertices (x, y pairs) for the screen pass. */
    public void setVertices(float[] vertices) {
        // Only drawToScreen reads this; draw still uses vertexCount 4, so give at least four x, y
        // pairs.
        cubeBuffer = toBuffer(vertices);
    }

    /** Texture coordinates drawn at the quad's vertices in the screen pass. */
    public void setTextureCoordinates(float[] coordinates) {
        textureBuffer = toBuffer(coordinates);
    }

    public void setInputTexture(int textureId) {
        inputTexture = textureId;
    }

    public int getInputTexture() {
        return inputTexture;
    }

    /** Makes the framebuffer (and its colour texture) this filter draws into. */
    public void allocateFbo(int width, int height) {
        // Deletes any previous framebuffer first, so calling again after a size change replaces
        // the framebuffer rather than adding a second one.
        release();
        framebuffers = new int[1];
        textures = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        // Null data allocates width x height RGBA storage without uploading pixels; this size is
        // not stored, so setViewport must be given it separately for drawToFbo.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        setTextureParams(GLES20.GL_TEXTURE_2D);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[0], 0);
        // Unbinding both means later GL code draws to the default framebuffer rather than into
        // this texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlUtil.checkGlError("allocateFbo");
    }

    public static void setTextureParams(int target) {
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /** Draws the input texture into the bound framebuffer, over outputWidth x outputHeight. */
    public void drawToScreen() {
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        draw(inputTexture, cubeBuffer, textureBuffer);
    }

    /** Draws the input texture into this filter's framebuffer; returns its colour texture. */
    public int drawToFbo() {
        if (framebuffers == null) {
            // With no framebuffer yet, or after release, nothing is drawn and -1 comes back
            // instead of a texture, so callers check for it.
            return -1;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        // Always draws the full quad with FBO_TRANSFORM, leaving out anything set through
        // setVertices and setTextureCoordinates.
        draw(inputTexture, toBuffer(QUAD), toBuffer(FBO_TRANSFORM));
        // Rebinds framebuffer 0, not whatever framebuffer was bound before the call.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return textures[0];
    }

    private void draw(int textureId, FloatBuffer cube, FloatBuffer texture) {
        GLES20.glUseProgram(program);
        // Queued uniforms are replayed only after glUseProgram, since glUniform writes to the
        // program in use.
        prepareDraw();
        applyParams();
        cube.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, cube);
        GLES20.glEnableVertexAttribArray(positionLocation);
        texture.position(0);
        GLES20.glVertexAttribPointer(coordinateLocation, 2, GLES20.GL_FLOAT, false, 0, texture);
        GLES20.glEnableVertexAttribArray(coordinateLocation);
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
        // The sampler reads texture unit 0, where the input texture is bound next.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), textureId);
        GLES20.glUniform1i(textureLocation, 0);
        onBeforeDraw();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        onAfterDraw();
        // The next filter's draw then starts with no attributes enabled, no texture bound and no
        // program in use.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(coordinateLocation);
        GLES20.glBindTexture(getTextureTarget(), 0);
        GLES20.glUseProgram(0);
    }

    /** Frees the framebuffer and its texture. */
    public void release() {
        // A second call finds framebuffers null and does nothing; allocateFbo relies on this when
        // it calls release first.
        if (framebuffers != null) {
            GLES20.glDeleteFramebuffers(1, framebuffers, 0);
            GLES20.glDeleteTextures(1, textures, 0);
            framebuffers = null;
            textures = null;
        }
    }

    /** Frees the program as well; the filter is unusable afterwards. */
    public void destroy() {
        release();
        GLES20.glDeleteProgram(program);
    }
}
