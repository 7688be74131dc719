/*
 * Stand-in for the native library LGDataUtils behind com.valdelix.macrochip.sdk.LGDataUtils
 * (loaded as System.loadLibrary("LGDataUtils")): packs the beans of the LanGuang family into the
 * payloads of the 68 TYPE LEN ... CS frames and unpacks received payloads into beans. Plain C, only
 * the functions the app calls.
 *
 * Records (the stand-in drone in stubs/drone/standin/drone/LanGuang.java uses the same):
 * - by rule: the bean's fields in declaration order (superclass first), an int one byte (signed),
 *   a short two bytes and a float (value times 10^7 already) four bytes little-endian; the ints
 *   named as coordinates four bytes; a byte[] NAME_LEN bytes. A record has a fixed size: packing
 *   stops at it (LGSettingBean's TransDist falls outside its 15 bytes); unpacking leaves the
 *   fields past the data's end 0 (a byte[] empty).
 * - control (9 bytes, LGControlBean): rocker1..4, leftRightTrim, upDownTrim, then the bits
 *   [6] speed(0-1) noHead gpsMode levelCor magCor ctrlPanel display,
 *   [7] lockUnlock autoTakeoff autoLand goHome stop followMe circleFly popublicFly,
 *   [8] photo video PTZ_V(2-3); the Hy control (13 bytes, LGControlHyBean) adds PTZ_H(4-5) roll(6)
 *   to [8], then [9] OpticalFlowOn VisionFollow Dis_valid, [10] Distance, [11] Box_x, [12] Box_y.
 * - extension (8 bytes, HyExtendBean): [0] CloseTx SportMode IndoorMode HYVisualOA SkyFly FarFly
 *   SpiralFly CruiseHorFlag, [1] CruiseVerFlag AutoVoyage HYNoFlyShow, [2] HYVisualWarn,
 *   [3] CloseTxCnt, [4] CruiseHorPec, [5] CruiseVerPec, [6] Heart, [7] ControlParam.
 * - circle (12 bytes, LGCycleBean): lon, lat (int32), CircleRadius (16), CircleAltitude,
 *   CircleSpeed << 4 | CircleNumber.
 * - waypoint (12 bytes, LGFlyLineBean): lon, lat (int32), PointAltitude (16), PointNum,
 *   PointSpeed << 4 | PointTime; the drone's answer repeats it, LGGetFlyLineBean reads PointNum.
 * - Hy settings 1A (6 bytes, SJHySettingBean): Gohomehigh, Limhigh, Limdistance (16 each).
 */
#include <jni.h>
#include <string.h>

#define NAME_LEN 20
#define BEAN(name) "com/valdelix/macrochip/mode/" name

static jfieldID field(JNIEnv *env, jobject o, const char *name, const char *sig) {
    jclass c = (*env)->GetObjectClass(env, o);
    jfieldID f = (*env)->GetFieldID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    return f;
}

static jint geti(JNIEnv *env, jobject o, const char *name) {
    jfieldID f = field(env, o, name, "I");
    return f ? (*env)->GetIntField(env, o, f) : 0;
}

static jint gets(JNIEnv *env, jobject o, const char *name) {
    jfieldID f = field(env, o, name, "S");
    return f ? (*env)->GetShortField(env, o, f) : 0;
}

static jint getf(JNIEnv *env, jobject o, const char *name) {
    jfieldID f = field(env, o, name, "F");
    return f ? (jint) (*env)->GetFloatField(env, o, f) : 0;
}

static void put16(unsigned char *p, jint v) {
    p[0] = v & 0xFF;
    p[1] = (v >> 8) & 0xFF;
}

static void put32(unsigned char *p, jint v) {
    put16(p, v);
    put16(p + 2, v >> 16);
}

static jint bits(JNIEnv *env, jobject o, const char *const *names) {
    jint v = 0;
    for (int i = 0; names[i]; i++)
        if (*names[i]) v |= (geti(env, o, names[i]) & 1) << i;
    return v;
}

static jbyteArray bytes(JNIEnv *env, const unsigned char *buf, int n) {
    jbyteArray out = (*env)->NewByteArray(env, n);
    if (out) (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *) buf);
    return out;
}

/* ---- records by rule ---- */

static int is_wide(const char *name, const char *wide) {
    size_t n = strlen(name);
    for (const char *p = wide; p && (p = strstr(p, name)); p += n)
        if ((p == wide || p[-1] == ' ') && (p[n] == ' ' || p[n] == 0)) return 1;
    return 0;
}

/*
 * Walks the instance fields of cls (superclass first) in declaration order. pack: writes the
 * fields of bean into buf up to size; else reads them from buf (size bytes) into bean. Returns
 * the bytes used, or -1 when a Java exception is pending.
 */
static int walk(JNIEnv *env, jclass cls, jobject bean, unsigned char *buf, int size, int pos,
                const char *wide, int pack) {
    jclass cc = (*env)->FindClass(env, "java/lang/Class");
    jclass fc = (*env)->FindClass(env, "java/lang/reflect/Field");
    jmethodID super = (*env)->GetMethodID(env, cc, "getSuperclass", "()Ljava/lang/Class;");
    jmethodID fields = (*env)->GetMethodID(env, cc, "getDeclaredFields", "()[Ljava/lang/reflect/Field;");
    jmethodID mods = (*env)->GetMethodID(env, fc, "getModifiers", "()I");
    jmethodID fname = (*env)->GetMethodID(env, fc, "getName", "()Ljava/lang/String;");
    jmethodID ftype = (*env)->GetMethodID(env, fc, "getType", "()Ljava/lang/Class;");
    jmethodID cname = (*env)->GetMethodID(env, cc, "getName", "()Ljava/lang/String;");
    jclass sup = (*env)->CallObjectMethod(env, cls, super);
    jstring supName = sup ? (*env)->CallObjectMethod(env, sup, cname) : NULL;
    const char *sn = supName ? (*env)->GetStringUTFChars(env, supName, NULL) : NULL;
    int root = !sn || !strcmp(sn, "java.lang.Object");
    if (sn) (*env)->ReleaseStringUTFChars(env, supName, sn);
    if (!root && (pos = walk(env, sup, bean, buf, size, pos, wide, pack)) < 0) return -1;

    jobjectArray list = (*env)->CallObjectMethod(env, cls, fields);
    if (!list) return -1;
    jsize count = (*env)->GetArrayLength(env, list);
    for (jsize i = 0; i < count; i++) {
        jobject field = (*env)->GetObjectArrayElement(env, list, i);
        jfieldID id = (*env)->FromReflectedField(env, field);
        int isStatic = (*env)->CallIntMethod(env, field, mods) & 0x0008;
        jstring jn = (*env)->CallObjectMethod(env, field, fname);
        jclass t = (*env)->CallObjectMethod(env, field, ftype);
        jstring jt = (*env)->CallObjectMethod(env, t, cname);
        const char *name = (*env)->GetStringUTFChars(env, jn, NULL);
        const char *type = (*env)->GetStringUTFChars(env, jt, NULL);
        char kind = isStatic ? 0 : !strcmp(type, "int") ? (is_wide(name, wide) ? 'W' : 'I')
                : !strcmp(type, "short") ? 'S' : !strcmp(type, "float") ? 'F'
                : !strcmp(type, "byte") ? 'B' : !strcmp(type, "[B") ? 'A' : 0;
        (*env)->ReleaseStringUTFChars(env, jn, name);
        (*env)->ReleaseStringUTFChars(env, jt, type);
        (*env)->DeleteLocalRef(env, jn);
        (*env)->DeleteLocalRef(env, jt);
        (*env)->DeleteLocalRef(env, t);
        (*env)->DeleteLocalRef(env, field);
        int w = kind == 'I' || kind == 'B' ? 1 : kind == 'S' ? 2 : kind == 'A' ? NAME_LEN : kind ? 4 : 0;
        if (!w) continue;
        if (pack) {
            if (pos + w > size) break;
            jint v = kind == 'S' ? (*env)->GetShortField(env, bean, id)
                    : kind == 'F' ? (jint) (*env)->GetFloatField(env, bean, id)
                    : kind == 'B' ? (*env)->GetByteField(env, bean, id)
                    : kind == 'A' ? 0 /* no uplink bean has one: zeros */ : (*env)->GetIntField(env, bean, id);
            if (w == 1) buf[pos] = v & 0xFF;
            else if (w == 2) put16(buf + pos, v);
            else if (w == 4) put32(buf + pos, v);
        } else if (kind == 'A') {
            int n = size - pos < w ? size - pos : w;
            (*env)->SetObjectField(env, bean, id, bytes(env, buf + pos, n > 0 ? n : 0));
        } else if (pos + w <= size) {
            const unsigned char *p = buf + pos;
            jint v = w == 1 ? (signed char) p[0]
                    : w == 2 ? (jshort) (p[0] | p[1] << 8)
                    : (jint) (p[0] | p[1] << 8 | p[2] << 16 | (unsigned) p[3] << 24);
            if (kind == 'S') (*env)->SetShortField(env, bean, id, (jshort) v);
            else if (kind == 'F') (*env)->SetFloatField(env, bean, id, (jfloat) v);
            else if (kind == 'B') (*env)->SetByteField(env, bean, id, (jbyte) v);
            else (*env)->SetIntField(env, bean, id, v);
        }
        pos += w;
    }
    return (*env)->ExceptionCheck(env) ? -1 : pos;
}

static jbyteArray pack(JNIEnv *env, jobject bean, int size, const char *wide) {
    unsigned char buf[64] = {0};
    if (!bean || walk(env, (*env)->GetObjectClass(env, bean), bean, buf, size, 0, wide, 1) < 0) return NULL;
    return bytes(env, buf, size);
}

static jobject unpack(JNIEnv *env, jbyteArray data, const char *bean, const char *wide) {
    jclass cls = (*env)->FindClass(env, bean);
    if (!cls) return NULL;
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "()V");
    jobject o = init ? (*env)->NewObject(env, cls, init) : NULL;
    if (!o) return NULL;
    if (!data) return o;
    jsize n = (*env)->GetArrayLength(env, data);
    jbyte *p = (*env)->GetByteArrayElements(env, data, NULL);
    int r = walk(env, cls, o, (unsigned char *) p, n, 0, wide, 0);
    (*env)->ReleaseByteArrayElements(env, data, p, JNI_ABORT);
    return r < 0 ? NULL : o;
}

/* ---- the library's functions ---- */

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_valdelix_macrochip_sdk_LGDataUtils_##name
#define COORDS "AirplaneLon AirplaneLat"

FN(jstring, getVersion)(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, "LGDataUtils stand-in 1.0");
}

static const char *const CONTROL6[] = {"", "", "noHead", "gpsMode", "levelCor", "magCor", "ctrlPanel", "display", NULL};
static const char *const CONTROL7[] = {"lockUnlock", "autoTakeoff", "autoLand", "goHome", "stop", "followMe",
                                       "circleFly", "popublicFly", NULL};

static void control9(JNIEnv *env, jobject o, unsigned char *p) {
    p[0] = geti(env, o, "rocker1");
    p[1] = geti(env, o, "rocker2");
    p[2] = geti(env, o, "rocker3");
    p[3] = geti(env, o, "rocker4");
    p[4] = geti(env, o, "leftRightTrim");
    p[5] = geti(env, o, "upDownTrim");
    p[6] = (geti(env, o, "speed") & 3) | bits(env, o, CONTROL6);
    p[7] = bits(env, o, CONTROL7);
    p[8] = (geti(env, o, "photo") & 1) | (geti(env, o, "video") & 1) << 1 | (geti(env, o, "PTZ_V") & 3) << 2;
}

FN(jbyteArray, convertControl)(JNIEnv *env, jclass c, jobject o) {
    unsigned char p[9];
    control9(env, o, p);
    return bytes(env, p, sizeof p);
}

FN(jbyteArray, convertHyControl)(JNIEnv *env, jclass c, jobject o) {
    static const char *const EXTRA[] = {"OpticalFlowOn", "VisionFollow", "Dis_valid", NULL};
    unsigned char p[13];
    control9(env, o, p);
    p[8] |= (geti(env, o, "PTZ_H") & 3) << 4 | (geti(env, o, "roll") & 1) << 6;
    p[9] = bits(env, o, EXTRA);
    p[10] = gets(env, o, "Distance");
    p[11] = gets(env, o, "Box_x");
    p[12] = gets(env, o, "Box_y");
    return bytes(env, p, sizeof p);
}

FN(jbyteArray, convertExtend)(JNIEnv *env, jclass c, jobject o) {
    static const char *const FLAGS0[] = {"CloseTx", "SportMode", "IndoorMode", "HYVisualOA", "SkyFly", "FarFly",
                                         "SpiralFly", "CruiseHorFlag", NULL};
    static const char *const FLAGS1[] = {"CruiseVerFlag", "AutoVoyage", "HYNoFlyShow", NULL};
    unsigned char p[8] = {bits(env, o, FLAGS0), bits(env, o, FLAGS1), geti(env, o, "HYVisualWarn"),
                          geti(env, o, "CloseTxCnt"), geti(env, o, "CruiseHorPec"), geti(env, o, "CruiseVerPec"),
                          geti(env, o, "Heart"), geti(env, o, "ControlParam")};
    return bytes(env, p, sizeof p);
}

FN(jbyteArray, convertCycle)(JNIEnv *env, jclass c, jobject o) {
    unsigned char p[12];
    put32(p, getf(env, o, "CircleGpsLon"));
    put32(p + 4, getf(env, o, "CircleGpsLat"));
    put16(p + 8, gets(env, o, "CircleRadius"));
    p[10] = geti(env, o, "CircleAltitude");
    p[11] = (geti(env, o, "CircleSpeed") & 15) << 4 | (geti(env, o, "CircleNumber") & 15);
    return bytes(env, p, sizeof p);
}

FN(jbyteArray, convertFlyLine)(JNIEnv *env, jclass c, jobject o) {
    unsigned char p[12];
    put32(p, getf(env, o, "PointGpsLon"));
    put32(p + 4, getf(env, o, "PointGpsLat"));
    put16(p + 8, geti(env, o, "PointAltitude"));
    p[10] = geti(env, o, "PointNum");
    p[11] = (geti(env, o, "PointSpeed") & 15) << 4 | (geti(env, o, "PointTime") & 15);
    return bytes(env, p, sizeof p);
}

FN(jobject, convertGetFlyLine)(JNIEnv *env, jclass c, jbyteArray data) {
    jobject o = unpack(env, NULL, BEAN("LGGetFlyLineBean"), NULL);
    jfieldID f = o ? field(env, o, "PointNum", "I") : NULL;
    if (f && data && (*env)->GetArrayLength(env, data) > 10) {
        jbyte b;
        (*env)->GetByteArrayRegion(env, data, 10, 1, &b);
        (*env)->SetIntField(env, o, f, b & 0xFF);
    }
    return o;
}

FN(jbyteArray, convertSJHySetInfo)(JNIEnv *env, jclass c, jobject o) {
    unsigned char p[6];
    put16(p, gets(env, o, "Gohomehigh"));
    put16(p + 2, gets(env, o, "Limhigh"));
    put16(p + 4, gets(env, o, "Limdistance"));
    return bytes(env, p, sizeof p);
}

FN(jbyteArray, convertSetInfo)(JNIEnv *env, jclass c, jobject o) { return pack(env, o, 15, NULL); }
FN(jbyteArray, convertHy1BSetInfo)(JNIEnv *env, jclass c, jobject o) { return pack(env, o, 10, NULL); }

#define UNPACK(name, bean, wide) \
    FN(jobject, name)(JNIEnv *env, jclass c, jbyteArray d) { return unpack(env, d, BEAN(bean), wide); }

UNPACK(convertGetPlaneInfo, "LGPlaneBean", NULL)
UNPACK(convertGetPlaneHyInfo, "LGPlaneHyBean", NULL)
UNPACK(convertGetPlaneDFDInfo, "LGPlaneDFDBean", NULL)
UNPACK(convertGetPlaneGpsInfo, "LGPlaneGpsBean", COORDS)
UNPACK(convertGetPlaneGpsInfo2, "LGPlaneGpsBean2", COORDS)
UNPACK(convertGetTestInfo, "LGTestBean", COORDS)
UNPACK(convertGetCycle, "LGGetCycleBean", NULL)
UNPACK(convertGetSetInfo, "LGGetSettingBean", NULL)
UNPACK(convertLGGetInfo9C, "LGInfo9CBean", NULL)
UNPACK(convertGetHyInfo3, "LGInfo3HyBean", NULL)
UNPACK(convertGetHyInfo3B, "LGInfo3BHyBean", NULL)
UNPACK(convertSjGetHyInfo9C, "SJHyInfo9CBean", NULL)
UNPACK(convertSjGetHyInfo9B, "SJHyInfo9BBean", NULL)
UNPACK(convertSjHyGetSetInfo, "SJHyGetSettingBean", NULL)
UNPACK(convertHyABGetSetInfo, "HyABBean", NULL)
