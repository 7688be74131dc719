/*
 * Stand-in for the native library detector-lib behind com.valdelix.macrochip.sdk.JNIManage (loaded as
 * System.loadLibrary("detector-lib")). Plain C, only the members the app calls:
 * - setYUVData(frame, width, height, result[4], start, roi[4]): the visual-follow tracker. With start
 *   set it takes the box roi {x, y, w, h} (frame pixels, clamped into the frame) as the target, keeps
 *   a grid of up to 32x32 luma samples of it, writes the box to result and returns true. On later
 *   frames it looks for the samples within 16 px of the last place (least sum of absolute
 *   differences, 2 px steps) and writes the box found to result; false. Before any box, and after
 *   cancelFollow, result is {0, 0, 0, 0}. The frame is I420 (luma plane first).
 * - NCHandInit / NCHandDetector / NCHandDetectorByJpeg / NCHandRelease: there is no hand model here,
 *   so a frame gives -1 (no hand), an empty one -4.
 * - obstacleInit / obstacle / obstacleByJpeg / obstacleRelease: no depth model either: a frame gives
 *   0 (no obstacle), an empty one -1.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define GRID 32
#define REACH 16

static int tracking;
static int box[4];
static int gridW, gridH, stepX, stepY;
static unsigned char samples[GRID * GRID];

static int clampi(int v, int lo, int hi) { return v < lo ? lo : v > hi ? hi : v; }

static long sad(const unsigned char *y, int width, int x0, int y0, long best) {
    long sum = 0;
    for (int j = 0; j < gridH; j++) {
        const unsigned char *row = y + (long) (y0 + j * stepY) * width + x0;
        const unsigned char *want = samples + j * gridW;
        for (int i = 0; i < gridW; i++) sum += abs(row[i * stepX] - want[i]);
        if (sum >= best) return sum;
    }
    return sum;
}

JNIEXPORT jboolean JNICALL Java_com_valdelix_macrochip_sdk_JNIManage_setYUVData(JNIEnv *env, jclass cls, jbyteArray data,
        jint width, jint height, jintArray result, jboolean start, jintArray roi) {
    if (data == NULL || width <= 0 || height <= 0 || (*env)->GetArrayLength(env, data) < width * height) return JNI_FALSE;
    jboolean started = JNI_FALSE;
    unsigned char *y = (unsigned char *) (*env)->GetByteArrayElements(env, data, NULL);
    if (start) {
        jint r[4];
        (*env)->GetIntArrayRegion(env, roi, 0, 4, r);
        box[0] = clampi(r[0], 0, width - 1);
        box[1] = clampi(r[1], 0, height - 1);
        box[2] = clampi(r[2], 1, width - box[0]);
        box[3] = clampi(r[3], 1, height - box[1]);
        gridW = box[2] < GRID ? box[2] : GRID;
        gridH = box[3] < GRID ? box[3] : GRID;
        stepX = box[2] / gridW;
        stepY = box[3] / gridH;
        for (int j = 0; j < gridH; j++)
            for (int i = 0; i < gridW; i++)
                samples[j * gridW + i] = y[(long) (box[1] + j * stepY) * width + box[0] + i * stepX];
        tracking = 1;
        started = JNI_TRUE;
    } else if (tracking) {
        int spanX = (gridW - 1) * stepX, spanY = (gridH - 1) * stepY;
        int bestX = clampi(box[0], 0, width - 1 - spanX), bestY = clampi(box[1], 0, height - 1 - spanY);
        long best = sad(y, width, bestX, bestY, 0x7fffffffL);
        for (int dy = -REACH; dy <= REACH; dy += 2) {
            for (int dx = -REACH; dx <= REACH; dx += 2) {
                int x0 = box[0] + dx, y0 = box[1] + dy;
                if (x0 < 0 || y0 < 0 || x0 + spanX >= width || y0 + spanY >= height) continue;
                long s = sad(y, width, x0, y0, best);
                if (s < best) { best = s; bestX = x0; bestY = y0; }
            }
        }
        box[0] = bestX;
        box[1] = bestY;
    }
    (*env)->ReleaseByteArrayElements(env, data, (jbyte *) y, JNI_ABORT);
    jint out[4] = {0, 0, 0, 0};
    if (tracking) memcpy(out, box, sizeof out);
    (*env)->SetIntArrayRegion(env, result, 0, 4, out);
    return started;
}

JNIEXPORT void JNICALL Java_com_valdelix_macrochip_sdk_JNIManage_cancelFollow(JNIEnv *env, jclass cls) {
    tracking = 0;
}

JNIEXPORT jboolean JNICALL Java_com_valdelix_macrochip_sdk_JNIManage_NCHandInit(JNIEnv *env, jclass cls, jobject assets) {
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_valdelix_macrochip_sdk_JNIManage_NCHandRelease(JNIEnv *env, jclass cls) {
}

JNIEXPORT jint JNICALL Java_com_valdelix_macrochip_sdk_JNIManage_NCHandDetector(JNIEnv *env, jclass cls, jint width, jint height, jbyteArray frame) {
    return frame == NULL || (*env)->GetArrayLength(env, frame) == 0 ? -4 : -1;
}

JNIEXPORT jint JNICALL Java_com_valdelix_macrochip_sdk_JNIManage_NCHandDetectorByJpeg(JNIEnv *env, jclass cls, jbyteArray jpeg) {
    return jpeg == NULL || (*env)->GetArrayLength(env, jpeg) == 0 ? -4 : -1;
}

JNIEXPORT void JNICALL Java_com_valdelix_macrochip_sdk_JNIManage_obstacleInit(JNIEnv *env, jclass cls, jint ctxEnable,
        jdouble fx, jdouble fy, jint width, jint height, jdouble scale, jstring modelPath) {
}

JNIEXPORT void JNICALL Java_com_valdelix_macrochip_sdk_JNIManage_obstacleRelease(JNIEnv *env, jclass cls) {
}

JNIEXPORT jint JNICALL Java_com_valdelix_macrochip_sdk_JNIManage_obstacle(JNIEnv *env, jclass cls, jint width, jint height, jbyteArray yuv) {
    return yuv == NULL || (*env)->GetArrayLength(env, yuv) == 0 ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_valdelix_macrochip_sdk_JNIManage_obstacleByJpeg(JNIEnv *env, jclass cls, jbyteArray jpeg) {
    return jpeg == NULL || (*env)->GetArrayLength(env, jpeg) == 0 ? -1 : 0;
}
