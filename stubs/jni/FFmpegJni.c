/*
 * Stand-in for the native library FFmpegJni behind com.valdelix.macrochip.sdk.FFmpegJni (loaded as
 * System.loadLibrary("FFmpegJni")). Plain C, only addBgMusic: there is no audio codec here, so
 * the music is not mixed in; the video is copied to the output unchanged. It returns 0 when both
 * inputs can be read and the output is written, -1 otherwise.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jint JNICALL Java_com_valdelix_macrochip_sdk_FFmpegJni_addBgMusic(JNIEnv *env, jclass cls, jstring video, jstring music, jstring out) {
    const char *v = (*env)->GetStringUTFChars(env, video, NULL);
    const char *m = (*env)->GetStringUTFChars(env, music, NULL);
    const char *o = (*env)->GetStringUTFChars(env, out, NULL);
    int result = -1;
    FILE *in = fopen(v, "rb"), *track = fopen(m, "rb"), *to = NULL;
    if (in && track && (to = fopen(o, "wb"))) {
        char buf[65536];
        size_t n;
        result = 0;
        while ((n = fread(buf, 1, sizeof buf, in)) > 0) {
            if (fwrite(buf, 1, n, to) != n) result = -1;
        }
        if (fclose(to) != 0) result = -1;
    }
    if (in) fclose(in);
    if (track) fclose(track);
    (*env)->ReleaseStringUTFChars(env, video, v);
    (*env)->ReleaseStringUTFChars(env, music, m);
    (*env)->ReleaseStringUTFChars(env, out, o);
    return result;
}
