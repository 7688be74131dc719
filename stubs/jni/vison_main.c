/*
 * Stand-in for the native library vison_main behind com.valdelix.sdk.VNDK (loaded as
 * System.loadLibrary("vison_main")). Plain C, only the functions the app calls.
 */
#include <jni.h>

static int show_log;

JNIEXPORT jstring JNICALL Java_com_valdelix_sdk_VNDK_getVersion(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "vison_main stand-in 1.0");
}

JNIEXPORT void JNICALL Java_com_valdelix_sdk_VNDK_setShowLog(JNIEnv *env, jclass cls, jboolean on) {
    show_log = on;
}
