package app.camera.gl;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A pbuffer surface of the given size on an EglCore; what is drawn into it is read back as a
 * bitmap.
 */
public class OffscreenRenderer {
    private final EglCore eglCore;
    private final EGLSurface surface;
    private final int width;
    private final int height;

    public OffscreenRenderer(EglCore eglCore, int width, int height) {
        this.eglCore = eglCore;
        this.width = width;
        this.height = height;
        surface = EGL14.eglCreatePbufferSurface(eglCore.display, eglCore.config,
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
    }

    public void makeCurrent() {
        EGL14.eglMakeCurrent(eglCore.display, surface, surface, eglCore.context);
    }

    /** The surface's pixels, row 0 first (GL's bottom row). */
    public Bitmap readBitmap() {
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        pixels.rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        return bitmap;
    }

    public void release() {
        EGL14.eglDestroySurface(eglCore.display, surface);
    }
}
