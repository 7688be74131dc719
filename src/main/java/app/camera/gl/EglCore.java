/*
 * Connects to the default EGL display, picks an 8-bit RGBA config usable for GLES 2 pbuffers, and
 * creates a GLES 2 context on it. OffscreenRenderer reads the package-private fields to build its
 * surfaces, and release tears down the context and then the display.
 */
package app.camera.gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

/**
 * An EGL display and a GLES 2 context of its own (RGBA8888, pbuffer surfaces), for drawing off
 * screen on any thread.
 */
public class EglCore {
    final EGLDisplay display;
    final EGLConfig config;
    final EGLContext context;

    public EglCore() {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major and minor EGL versions into version[0] and version[1].
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("eglInitialize failed");
        }
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Only one config is asked for; a false return or a count of zero means no config matches
        // the attributes.
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new RuntimeException("no EGL config");
        }
        config = configs[0];
        // EGL_NO_CONTEXT as the share context means this context shares no GL objects with any
        // other.
        context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
    }

    public void release() {
        // Unbinds the context from the calling thread first, so it is not current here when it is
        // destroyed.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);
    }
}
