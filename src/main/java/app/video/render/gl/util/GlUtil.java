/*
 * Stateless static helpers. createProgram builds a linked program from two shader sources through
 * loadShader, logs any compile or link failure and returns 0 so callers can test for it.
 * checkGlError drains the GL error queue after an operation.
 */
package app.video.render.gl.util;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Shader compiling and GL error logging shared by the filters.
 */
public class GlUtil {
    private static final String TAG = "GlUtil";

    /**
     * Logs every pending GL error with the operation that preceded it.
     */
    public static void checkGlError(String op) {
        int error;
        // glGetError returns one flag per call and several can be pending, so the loop clears them
        // all and a stale error is not blamed on a later operation.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Compiles and links the two shaders; returns the program id, or 0 when either fails.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // GL allows deleting shaders once they are attached and linked; they are kept until the
        // program itself is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A status of 0 is GL_FALSE; the failed shader is deleted and 0 is returned, which GL
        // never uses as an object name, so callers can treat it as failure.
        if (status[0] == 0) {
            Log.e(TAG, "compile: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
