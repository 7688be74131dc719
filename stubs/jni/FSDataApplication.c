/*
 * Stand-in for the native library FSDataApplication behind com.valdelix.macrochip.sdk.FSDataUtil
 * (loaded as System.loadLibrary("FSDataApplication")): packs the FeiSha family's uplink beans into
 * the records of the A5 ... 5A frames and unpacks the drone's records into beans. Plain C, only the
 * functions the app calls.
 *
 * Records (the stand-in drone in stubs/drone/standin/drone/FeiSha.java uses the same): the bean's
 * fields in declaration order, nested beans flattened; an int one byte (unsigned) unless its range
 * needs two (LE16, signed), a short LE16, a float (a value already scaled, e.g. degrees * 10^7)
 * int32 LE, a long LE32 (unsigned). A record has a fixed size; unpacking leaves fields past the
 * data's end 0.
 * - state (60 bytes, FSFlyStateDataInfoByLS): SysStateOneInfo (11 ints), SysStateTwoInfo (2),
 *   TSysStateInfo (11), reserve2..4, Altitude, Lat, Lon, HomeDestance, HomeHead, VSpeed(16),
 *   FlySpeed(16), FlyTimeSec, ATTRoll(16), ATTPicth(16), InGas(16), Volatge, VoltageHigh, ATTYaw,
 *   GpsHead, VDOP.
 * - device (20 bytes, FSDeviceInfo): MVER, ChipId, DesStr, fwver, BuildTime, SysId, FlyTime, HWVER.
 * - nav point (20 bytes, FSNavDataInfoByLS): Lat, Lng, Altitudel, Head, Speed, CirDist(16),
 *   NavType, HoveTime(16), Id, reserve1 (reserve2/3 fall outside).
 * - follow (20 bytes, FSFollowDataInfo): Raw_Int_Header, Raw_Int_Latitude, Raw_Int_Longitude,
 *   Raw_Int_Speed, BarAlt, RawGpsNum, KeyState, 2 bytes 0.
 */
#include <jni.h>
#include <string.h>

#define BEAN(name) "com/valdelix/macrochip/mode/" name

/* kind: b int 1 byte, w int LE16, s short LE16, f float int32, l long LE32, n nested bean (class, fields) */
typedef struct Field {
    const char *name;
    char kind;
    const char *cls;
    const struct Field *sub;
} Field;

static const Field STATE_ONE[] = {{"IsLowVoltage", 'b'}, {"RcIsFailed", 'b'}, {"MagCalState", 'b'},
        {"IsMotoUnlock", 'b'}, {"IsMagCalReq", 'b'}, {"IsImuCalReq", 'b'}, {"IsAccCalReq", 'b'},
        {"FlyMode", 'b'}, {"IsAhrsRst", 'b'}, {"navState", 'b'}, {"IsAltFailed", 'b'}, {0}};
static const Field STATE_TWO[] = {{"GpsNum", 'b'}, {"rxRssi", 'b'}, {0}};
static const Field STATE_T[] = {{"GyroFailed", 'b'}, {"BarometerFailed", 'b'}, {"MagFailed", 'b'},
        {"OptFlowFailed", 'b'}, {"GpsFailed", 'b'}, {"isLanding", 'b'}, {"isUping", 'b'}, {"isReturn", 'b'},
        {"isCircleFly", 'b'}, {"IsLowVtg2", 'b'}, {"Tip_NOGPS", 'b'}, {0}};
static const Field STATE[] = {
        {"sysStateOneInfo", 'n', BEAN("FSFlyStateDataInfoByLS$SysStateOneInfo"), STATE_ONE},
        {"sysStateTwoInfo", 'n', BEAN("FSFlyStateDataInfoByLS$SysStateTwoInfo"), STATE_TWO},
        {"tSysStateInfo", 'n', BEAN("FSFlyStateDataInfoByLS$TSysStateInfo"), STATE_T},
        {"reserve2", 'b'}, {"reserve3", 'b'}, {"reserve4", 'b'}, {"Altitude", 's'}, {"Lat", 'f'}, {"Lon", 'f'},
        {"HomeDestance", 's'}, {"HomeHead", 's'}, {"VSpeed", 'w'}, {"FlySpeed", 'w'}, {"FlyTimeSec", 's'},
        {"ATTRoll", 'w'}, {"ATTPicth", 'w'}, {"InGas", 'w'}, {"Volatge", 'b'}, {"VoltageHigh", 'b'},
        {"ATTYaw", 's'}, {"GpsHead", 's'}, {"VDOP", 'b'}, {0}};
static const Field DEVICE[] = {{"MVER", 'b'}, {"ChipId", 'l'}, {"DesStr", 'b'}, {"fwver", 'b'},
        {"BuildTime", 'l'}, {"SysId", 'l'}, {"FlyTime", 'l'}, {"HWVER", 'b'}, {0}};
static const Field NAV[] = {{"Lat", 'f'}, {"Lng", 'f'}, {"Altitudel", 's'}, {"Head", 's'}, {"Speed", 'b'},
        {"CirDist", 'w'}, {"NavType", 'b'}, {"HoveTime", 'w'}, {"Id", 'b'}, {"reserve1", 'b'}, {0}};
static const Field FOLLOW[] = {{"Raw_Int_Header", 's'}, {"Raw_Int_Latitude", 'f'}, {"Raw_Int_Longitude", 'f'},
        {"Raw_Int_Speed", 's'}, {"BarAlt", 'f'}, {"RawGpsNum", 'b'}, {"KeyState", 'b'}, {0}};

static int width(char kind) {
    return kind == 'b' ? 1 : kind == 'w' || kind == 's' ? 2 : 4;
}

static const char *sig(char kind) {
    return kind == 's' ? "S" : kind == 'f' ? "F" : kind == 'l' ? "J" : "I";
}

static jfieldID field(JNIEnv *env, jclass c, const Field *f) {
    char s[128] = "L";
    if (f->kind == 'n') {
        strncat(s, f->cls, sizeof s - 3);
        strcat(s, ";");
    }
    return (*env)->GetFieldID(env, c, f->name, f->kind == 'n' ? s : sig(f->kind));
}

static jlong readValue(const unsigned char *p, char kind) {
    switch (kind) {
        case 'b':
            return p[0];
        case 'w':
        case 's':
            return (jshort) (p[0] | p[1] << 8);
        case 'f':
            return (jint) (p[0] | p[1] << 8 | p[2] << 16 | (unsigned) p[3] << 24);
        default:
            return (jlong) (p[0] | p[1] << 8 | p[2] << 16 | (unsigned) p[3] << 24) & 0xFFFFFFFFLL;
    }
}

static void writeValue(unsigned char *p, char kind, jlong v) {
    int n = width(kind);
    for (int i = 0; i < n; i++) p[i] = (v >> (8 * i)) & 0xFF;
}

/*
 * Reads the fields of o (class c, named bean) from buf[pos..size); returns the new position, -1 on
 * an exception.
 */
static int unpackFields(JNIEnv *env, jobject o, jclass c, const char *bean, const Field *fields,
                        const unsigned char *buf, int size, int pos) {
    for (const Field *f = fields; f->name; f++) {
        jfieldID id = field(env, c, f);
        if (!id) return -1;
        if (f->kind == 'n') {
            jclass nc = (*env)->FindClass(env, f->cls);
            if (!nc) return -1;
            /* The nested beans are inner classes: their constructor takes the outer bean. */
            char init[128] = "(L";
            strncat(init, bean, sizeof init - 5);
            strcat(init, ";)V");
            jmethodID ctor = (*env)->GetMethodID(env, nc, "<init>", init);
            jobject no = ctor ? (*env)->NewObject(env, nc, ctor, o) : NULL;
            if (!no) return -1;
            pos = unpackFields(env, no, nc, f->cls, f->sub, buf, size, pos);
            if (pos < 0) return -1;
            (*env)->SetObjectField(env, o, id, no);
            (*env)->DeleteLocalRef(env, no);
            (*env)->DeleteLocalRef(env, nc);
            continue;
        }
        int w = width(f->kind);
        jlong v = pos + w <= size ? readValue(buf + pos, f->kind) : 0;
        if (f->kind == 's') (*env)->SetShortField(env, o, id, (jshort) v);
        else if (f->kind == 'f') (*env)->SetFloatField(env, o, id, (jfloat) v);
        else if (f->kind == 'l') (*env)->SetLongField(env, o, id, v);
        else (*env)->SetIntField(env, o, id, (jint) v);
        pos += w;
    }
    return pos;
}

static jobject unpack(JNIEnv *env, jbyteArray data, const char *bean, const Field *fields) {
    jclass c = (*env)->FindClass(env, bean);
    if (!c) return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, c, "<init>", "()V");
    jobject o = ctor ? (*env)->NewObject(env, c, ctor) : NULL;
    if (!o) return NULL;
    jsize n = data ? (*env)->GetArrayLength(env, data) : 0;
    unsigned char buf[64] = {0};
    if (n > (jsize) sizeof buf) n = sizeof buf;
    if (n) (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *) buf);
    return unpackFields(env, o, c, bean, fields, buf, n, 0) < 0 ? NULL : o;
}

static jbyteArray pack(JNIEnv *env, jobject o, const Field *fields, int size) {
    if (!o) return NULL;
    jclass c = (*env)->GetObjectClass(env, o);
    unsigned char buf[64] = {0};
    int pos = 0;
    for (const Field *f = fields; f->name && pos < size; f++) {
        jfieldID id = field(env, c, f);
        if (!id) return NULL;
        jlong v = f->kind == 's' ? (*env)->GetShortField(env, o, id)
                : f->kind == 'f' ? (jlong) (jint) (*env)->GetFloatField(env, o, id)
                : f->kind == 'l' ? (*env)->GetLongField(env, o, id) : (*env)->GetIntField(env, o, id);
        writeValue(buf + pos, f->kind, v);
        pos += width(f->kind);
    }
    jbyteArray out = (*env)->NewByteArray(env, size);
    if (out) (*env)->SetByteArrayRegion(env, out, 0, size, (const jbyte *) buf);
    return out;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_valdelix_macrochip_sdk_FSDataUtil_##name

FN(jbyteArray, convertFollowData)(JNIEnv *env, jclass c, jobject o) { return pack(env, o, FOLLOW, 20); }

FN(jbyteArray, convertPointDataByLS)(JNIEnv *env, jclass c, jobject o) { return pack(env, o, NAV, 20); }

FN(jobject, convertDeviceInfo)(JNIEnv *env, jclass c, jbyteArray d) {
    return unpack(env, d, BEAN("FSDeviceInfo"), DEVICE);
}

FN(jobject, convertFlyDataByLS)(JNIEnv *env, jclass c, jbyteArray d) {
    return unpack(env, d, BEAN("FSFlyStateDataInfoByLS"), STATE);
}
