/*
 * Stand-in for the native library vison_main behind com.valdelix.sdk.VNDK (loaded as
 * System.loadLibrary("vison_main")). Plain C, only the functions the app calls:
 *
 *  - the video stream: createVideoStream(type) opens a buffer, addVideoStream/add872Stream append
 *    the bytes the drone sent, getVideoOneFrame hands them back cut into frames: H.264/H.265 (types
 *    1, 2, 4) as access units (the NAL units up to and including a picture's slice), JPEG (3) from
 *    FF D8 to FF D9, YUV (5) as 14400-byte planes. It waits up to a second for a whole frame and
 *    then returns 5 bytes, the app's timeout signal.
 *  - decodeFrame: an H.264 decoder for what the stand-in drone sends: baseline SPS/PPS and I slices
 *    made of I_PCM macroblocks (a valid H.264 stream whose samples are stored as they are). Other
 *    macroblock types are not decoded (no picture). H.265 (initDecode(1)) is not supported.
 *  - convertNV12ToI420: NV12 (Y plane, interleaved UV) to I420 (Y, U, V planes).
 *  - getVersion, setShowLog.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

static int show_log;

#define LOG(...) do { if (show_log) fprintf(stderr, "vison_main: " __VA_ARGS__); } while (0)

JNIEXPORT jstring JNICALL Java_com_valdelix_sdk_VNDK_getVersion(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "vison_main stand-in 1.0");
}

JNIEXPORT void JNICALL Java_com_valdelix_sdk_VNDK_setShowLog(JNIEnv *env, jclass cls, jboolean on) {
    show_log = on;
}

/* ---- the video stream ---- */

enum { H264_VGA = 1, H264 = 2, JPEG = 3, H265 = 4, YUV = 5 };
#define YUV_FRAME 14400

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t more = PTHREAD_COND_INITIALIZER;
static unsigned char *buf;
static size_t len, cap;
static int format, opened;

JNIEXPORT void JNICALL Java_com_valdelix_sdk_VNDK_createVideoStream(JNIEnv *env, jclass cls, jint type) {
    pthread_mutex_lock(&lock);
    format = type;
    len = 0;
    opened = 1;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_valdelix_sdk_VNDK_releaseVideoStream(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    opened = 0;
    len = 0;
    free(buf);
    buf = NULL;
    cap = 0;
    pthread_cond_broadcast(&more);
    pthread_mutex_unlock(&lock);
}

static void append(JNIEnv *env, jbyteArray stream, jint length) {
    pthread_mutex_lock(&lock);
    if (opened && length > 0) {
        if (len + length > cap) {
            cap = (len + length) * 2;
            buf = realloc(buf, cap);
        }
        (*env)->GetByteArrayRegion(env, stream, 0, length, (jbyte *) buf + len);
        len += length;
        pthread_cond_broadcast(&more);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_valdelix_sdk_VNDK_addVideoStream(JNIEnv *env, jclass cls, jbyteArray stream, jint length) {
    append(env, stream, length);
}

JNIEXPORT void JNICALL Java_com_valdelix_sdk_VNDK_add872Stream(JNIEnv *env, jclass cls, jbyteArray stream, jint length) {
    append(env, stream, length);
}

/* Offset of the next start code (00 00 01) at or after from, or -1; *sc gets its length (3 or 4). */
static long start_code(const unsigned char *b, size_t n, size_t from, int *sc) {
    for (size_t i = from; i + 3 <= n; i++) {
        if (b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 1) {
            if (i > from && b[i - 1] == 0) {
                *sc = 4;
                return (long) i - 1;
            }
            *sc = 3;
            return (long) i;
        }
    }
    return -1;
}

static int is_picture(const unsigned char *nal, int hevc) {
    if (hevc) return ((nal[0] >> 1) & 0x3F) < 32;
    int type = nal[0] & 0x1F;
    return type >= 1 && type <= 5;
}

/*
 * Finds the first whole frame in b[0..n): its start in *begin, returns its end, or 0 when no whole
 * frame is there yet. Bytes before the first start code / SOI are skipped (*begin past them).
 */
static size_t cut(const unsigned char *b, size_t n, int type, size_t *begin) {
    *begin = 0;
    if (type == YUV) {
        return n >= YUV_FRAME ? YUV_FRAME : 0;
    }
    if (type == JPEG) {
        size_t i = 0;
        while (i + 1 < n && !(b[i] == 0xFF && b[i + 1] == 0xD8)) i++;
        *begin = i;
        for (size_t j = i + 2; j + 1 < n; j++) {
            if (b[j] == 0xFF && b[j + 1] == 0xD9) return j + 2;
        }
        return 0;
    }
    int sc;
    long at = start_code(b, n, 0, &sc);
    if (at < 0) {
        *begin = n > 3 ? n - 3 : 0;
        return 0;
    }
    *begin = (size_t) at;
    for (;;) {
        size_t nal = at + sc;
        int next_sc;
        long next = start_code(b, n, nal, &next_sc);
        if (next < 0) return 0;
        if (nal < n && is_picture(b + nal, type == H265)) return (size_t) next;
        at = next;
        sc = next_sc;
    }
}

JNIEXPORT jbyteArray JNICALL Java_com_valdelix_sdk_VNDK_getVideoOneFrame(JNIEnv *env, jclass cls, jboolean isKeyFrame, jint idx) {
    struct timespec until;
    clock_gettime(CLOCK_REALTIME, &until);
    until.tv_sec += 1;
    jbyteArray frame = NULL;
    pthread_mutex_lock(&lock);
    for (;;) {
        if (opened) {
            size_t begin, end = cut(buf, len, format, &begin);
            if (end > 0) {
                frame = (*env)->NewByteArray(env, (jsize) (end - begin));
                (*env)->SetByteArrayRegion(env, frame, 0, (jsize) (end - begin), (jbyte *) buf + begin);
                memmove(buf, buf + end, len - end);
                len -= end;
                break;
            }
            if (begin > 0) {
                memmove(buf, buf + begin, len - begin);
                len -= begin;
            }
        }
        if (pthread_cond_timedwait(&more, &lock, &until) != 0) {
            if (opened) frame = (*env)->NewByteArray(env, 5);
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    return frame;
}

/* ---- H.264 decoding (I_PCM pictures) ---- */

typedef struct {
    const unsigned char *p;
    size_t n, bit;
} Bits;

static unsigned u(Bits *b, int k) {
    unsigned v = 0;
    while (k-- > 0) {
        size_t i = b->bit >> 3;
        v = v << 1 | (i < b->n ? (b->p[i] >> (7 - (b->bit & 7))) & 1 : 0);
        b->bit++;
    }
    return v;
}

static unsigned ue(Bits *b) {
    int zeros = 0;
    while (u(b, 1) == 0 && zeros < 31) zeros++;
    return (1u << zeros) - 1 + u(b, zeros);
}

static int se(Bits *b) {
    unsigned k = ue(b);
    return k & 1 ? (int) ((k + 1) / 2) : -(int) (k / 2);
}

static struct {
    int valid, mbs_w, mbs_h, frame_num_bits, poc_type, poc_bits;
    int crop_l, crop_r, crop_t, crop_b;
} sps;
static struct {
    int valid, pic_order_present, redundant_present, deblocking_present;
} pps;
static int decoder_ready;

/* NAL payload without the emulation prevention bytes (00 00 03). */
static size_t to_rbsp(const unsigned char *nal, size_t n, unsigned char *out) {
    size_t m = 0;
    int zeros = 0;
    for (size_t i = 0; i < n; i++) {
        if (zeros >= 2 && nal[i] == 3) {
            zeros = 0;
            continue;
        }
        zeros = nal[i] == 0 ? zeros + 1 : 0;
        out[m++] = nal[i];
    }
    return m;
}

static void parse_sps(Bits *b) {
    int profile = u(b, 8);
    u(b, 16); /* constraint flags, level */
    ue(b); /* sps id */
    if (profile == 100 || profile == 110 || profile == 122 || profile == 244) {
        LOG("profile %d not supported\n", profile);
        sps.valid = 0;
        return;
    }
    sps.frame_num_bits = ue(b) + 4;
    sps.poc_type = ue(b);
    if (sps.poc_type == 0) sps.poc_bits = ue(b) + 4;
    else if (sps.poc_type == 1) {
        LOG("pic_order_cnt_type 1 not supported\n");
        sps.valid = 0;
        return;
    }
    ue(b); /* max_num_ref_frames */
    u(b, 1);
    sps.mbs_w = ue(b) + 1;
    sps.mbs_h = ue(b) + 1;
    if (!u(b, 1)) {
        LOG("field pictures not supported\n");
        sps.valid = 0;
        return;
    }
    u(b, 1); /* direct_8x8_inference */
    sps.crop_l = sps.crop_r = sps.crop_t = sps.crop_b = 0;
    if (u(b, 1)) {
        sps.crop_l = ue(b) * 2;
        sps.crop_r = ue(b) * 2;
        sps.crop_t = ue(b) * 2;
        sps.crop_b = ue(b) * 2;
    }
    sps.valid = 1;
}

static void parse_pps(Bits *b) {
    ue(b);
    ue(b);
    if (u(b, 1)) {
        LOG("CABAC not supported\n");
        pps.valid = 0;
        return;
    }
    pps.pic_order_present = u(b, 1);
    if (ue(b) != 0) {
        LOG("slice groups not supported\n");
        pps.valid = 0;
        return;
    }
    ue(b);
    ue(b);
    u(b, 1);
    u(b, 2);
    se(b);
    se(b);
    se(b);
    pps.deblocking_present = u(b, 1);
    u(b, 1);
    pps.redundant_present = u(b, 1);
    pps.valid = 1;
}

/* Decodes an I slice of I_PCM macroblocks into the I420 picture pic; returns 1 when it did. */
static int decode_slice(Bits *b, int type, int ref_idc, unsigned char *pic) {
    int w = sps.mbs_w * 16, h = sps.mbs_h * 16;
    unsigned mb = ue(b);
    unsigned slice_type = ue(b) % 5;
    if (slice_type != 2) {
        LOG("slice type %u not decoded\n", slice_type);
        return 0;
    }
    ue(b);
    u(b, sps.frame_num_bits);
    if (type == 5) ue(b);
    if (sps.poc_type == 0) {
        u(b, sps.poc_bits);
        if (pps.pic_order_present) se(b);
    }
    if (pps.redundant_present) ue(b);
    if (ref_idc) {
        if (type == 5) u(b, 2);
        else if (u(b, 1)) {
            LOG("memory management operations not supported\n");
            return 0;
        }
    }
    se(b);
    if (pps.deblocking_present && ue(b) != 1) {
        se(b);
        se(b);
    }
    for (; mb < (unsigned) (sps.mbs_w * sps.mbs_h); mb++) {
        if (b->bit + 8 > b->n * 8) break;
        unsigned mb_type = ue(b);
        if (mb_type != 25) {
            LOG("macroblock type %u not decoded\n", mb_type);
            return 0;
        }
        b->bit = (b->bit + 7) & ~(size_t) 7;
        if ((b->bit >> 3) + 384 > b->n) return 0;
        const unsigned char *s = b->p + (b->bit >> 3);
        int x = mb % sps.mbs_w * 16, y = mb / sps.mbs_w * 16;
        for (int r = 0; r < 16; r++) memcpy(pic + (y + r) * w + x, s + r * 16, 16);
        for (int c = 0; c < 2; c++) {
            unsigned char *plane = pic + w * h + c * (w * h / 4);
            for (int r = 0; r < 8; r++) memcpy(plane + (y / 2 + r) * (w / 2) + x / 2, s + 256 + c * 64 + r * 8, 8);
        }
        b->bit += 384 * 8;
    }
    return 1;
}

JNIEXPORT jboolean JNICALL Java_com_valdelix_sdk_VNDK_initDecode(JNIEnv *env, jclass cls, jint type) {
    memset(&sps, 0, sizeof sps);
    memset(&pps, 0, sizeof pps);
    decoder_ready = type == 0;
    if (!decoder_ready) LOG("decoder type %d not supported\n", type);
    return decoder_ready;
}

JNIEXPORT void JNICALL Java_com_valdelix_sdk_VNDK_releaseDecode(JNIEnv *env, jclass cls) {
    decoder_ready = 0;
    sps.valid = pps.valid = 0;
}

JNIEXPORT jobject JNICALL Java_com_valdelix_sdk_VNDK_decodeFrame(JNIEnv *env, jclass cls, jbyteArray data) {
    jsize n = (*env)->GetArrayLength(env, data);
    unsigned char *in = malloc(n > 0 ? n : 1), *rbsp = malloc(n > 0 ? n : 1);
    (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *) in);
    jbyteArray out = NULL;
    int width = 0, height = 0;
    unsigned char *pic = NULL;
    int sc;
    long at = decoder_ready ? start_code(in, n, 0, &sc) : -1;
    while (at >= 0) {
        size_t nal = at + sc;
        int next_sc;
        long next = start_code(in, n, nal, &next_sc);
        size_t end = next < 0 ? (size_t) n : (size_t) next;
        if (nal < end) {
            int type = in[nal] & 0x1F, ref_idc = in[nal] >> 5 & 3;
            Bits b = {rbsp, to_rbsp(in + nal + 1, end - nal - 1, rbsp), 0};
            if (type == 7) parse_sps(&b);
            else if (type == 8) parse_pps(&b);
            else if ((type == 1 || type == 5) && sps.valid && pps.valid) {
                int w = sps.mbs_w * 16, h = sps.mbs_h * 16;
                free(pic);
                pic = calloc(w * h * 3 / 2, 1);
                memset(pic + w * h, 128, w * h / 2);
                if (decode_slice(&b, type, ref_idc, pic)) {
                    width = w - sps.crop_l - sps.crop_r;
                    height = h - sps.crop_t - sps.crop_b;
                    out = (*env)->NewByteArray(env, width * height * 3 / 2);
                    jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
                    for (int r = 0; r < height; r++)
                        memcpy(dst + r * width, pic + (sps.crop_t + r) * w + sps.crop_l, width);
                    for (int c = 0; c < 2; c++) {
                        unsigned char *plane = pic + w * h + c * (w * h / 4);
                        jbyte *to = dst + width * height + c * (width * height / 4);
                        for (int r = 0; r < height / 2; r++)
                            memcpy(to + r * (width / 2), plane + (sps.crop_t / 2 + r) * (w / 2) + sps.crop_l / 2, width / 2);
                    }
                    (*env)->ReleaseByteArrayElements(env, out, dst, 0);
                }
            }
        }
        at = next;
        sc = next_sc;
    }
    free(pic);
    free(in);
    free(rbsp);
    jclass info = (*env)->FindClass(env, "com/valdelix/sdk/Define$FrameInfo");
    jmethodID init = (*env)->GetMethodID(env, info, "<init>", "([BII)V");
    return (*env)->NewObject(env, info, init, out, width, height);
}

/* ---- NV12 to I420 ---- */

JNIEXPORT void JNICALL Java_com_valdelix_sdk_VNDK_convertNV12ToI420(JNIEnv *env, jclass cls, jbyteArray nv12, jbyteArray i420, jint width, jint height) {
    int y = width * height, q = y / 4;
    jsize n = (*env)->GetArrayLength(env, nv12), m = (*env)->GetArrayLength(env, i420);
    if (n < y + 2 * q || m < y + 2 * q) return;
    jbyte *src = (*env)->GetByteArrayElements(env, nv12, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, i420, NULL);
    memcpy(dst, src, y);
    for (int i = 0; i < q; i++) {
        dst[y + i] = src[y + 2 * i];
        dst[y + q + i] = src[y + 2 * i + 1];
    }
    (*env)->ReleaseByteArrayElements(env, nv12, src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, i420, dst, 0);
}
