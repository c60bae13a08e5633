/*
 * Stand-in for libnaojni, the SDK's native indoor-location engine, which cannot be had.
 * A plain stand-in, not an engine: it computes no positions. INAOServiceManager.createInstance
 * returns INAOServiceManager's CppProxy over a small record of the collaborators it is given
 * (sensor factory, threads, synchro broker, device info, home directory); register, unregister
 * and power-mode calls record the client and mode; start/stop, states and versions answer from
 * the record. synchronizeData downloads <root URL>/<api key>/app.json through the broker into the
 * key's directory (as AppPaths names it) and reports to the sync listener; getGeofenceGPS reads
 * the "gps_geofences" of that file. The default root URL is the system property nao.root.url.
 * While started, it has the sensor factory create and start one sensor per TSENSORTYPE that is not
 * bypassed, observes their samples (counted in the record) and hands BLE samples, unchanged, to the
 * internal client as its translated BLE list.
 * writeToLog keeps lines in <home>/nao_log.txt and uploadNAOLogInfo sends that file to
 * <root URL>/logs through the broker (S3-style form); fixes pushed while measurements are logged go
 * to <home>/measurements.txt, sent the same way on stop when logging was started for the cloud.
 * Built by the Maven build with gcc into target/native/libnaojni.so.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <unistd.h>

#define PKG "com/telmeno/naosdk/api/"
#define EXT "com/telmeno/naosdk/api/external/"
#define FN(name) Java_com_telmeno_naosdk_api_INAOServiceManager_00024CppProxy_native_1##name
#define DEFAULT_ROOT_URL "https://localhost:8443/nao"
#define SOFTWARE_VERSION "V1.0.0-1"
#define MAX_SENSORS 8

enum { LOCATION, GEOFENCING, BEACON_REGION, BEACON_REPORTING, ANALYTICS, INTERNAL, CLIENT_KINDS };
static const char *kindNames[CLIENT_KINDS] = {"location", "geofencing", "beaconRegion", "beaconReporting", "analytics", "internal"};

typedef struct {
    jobject sensorFactory, threads, broker, deviceInfo, gpsController, powerMode;
    jobject clients[CLIENT_KINDS];
    jobject observer, sensors[MAX_SENSORS];
    long long samples[MAX_SENSORS];
    char home[1024], rootURL[1024], dbVersion[600];
    int started, autoStartStop, mems, logging, toCloud, serviceLog, minSyncMinutes, loopMs, bypass;
} Engine;

static Engine *E(jlong ref) { return (Engine *) (intptr_t) ref; }

static void copyString(JNIEnv *env, jstring s, char *out, size_t size) {
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    snprintf(out, size, "%s", c ? c : "");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

/* The handles call in from several threads: references in the record change under one lock. */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void setRef(JNIEnv *env, jobject *slot, jobject value) {
    jobject old;
    pthread_mutex_lock(&lock);
    old = *slot;
    *slot = value ? (*env)->NewGlobalRef(env, value) : NULL;
    pthread_mutex_unlock(&lock);
    if (old) (*env)->DeleteGlobalRef(env, old);
}

static jobject getRef(JNIEnv *env, jobject *slot) {
    jobject local;
    pthread_mutex_lock(&lock);
    local = *slot ? (*env)->NewLocalRef(env, *slot) : NULL;
    pthread_mutex_unlock(&lock);
    return local;
}

static jobject enumValue(JNIEnv *env, const char *cls, const char *name) {
    char sig[256];
    jclass c = (*env)->FindClass(env, cls);
    snprintf(sig, sizeof sig, "L%s;", cls);
    return (*env)->GetStaticObjectField(env, c, (*env)->GetStaticFieldID(env, c, name, sig));
}

static long long nowMs(void) {
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return (long long) tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

static void appendLine(const char *path, const char *line) {
    FILE *f = fopen(path, "a");
    if (f) { fprintf(f, "%s\n", line); fclose(f); }
}

/* <home>/<first half of the key>/ or <home>/internalKey/, as AppPaths names it. */
static void keyDirectory(JNIEnv *env, Engine *e, jstring key, char *out, size_t size) {
    char k[512];
    jclass avail = (*env)->FindClass(env, "com/telmeno/helpers/NaoAvailability");
    jboolean internal = (*env)->CallStaticBooleanMethod(env, avail,
            (*env)->GetStaticMethodID(env, avail, "isInternalKey", "(Ljava/lang/String;)Z"), key);
    copyString(env, key, k, sizeof k);
    if (internal) snprintf(out, size, "%s/internalKey", e->home);
    else snprintf(out, size, "%s/%.*s", e->home, (int) (strlen(k) / 2), k);
}

static char *readFile(const char *path) {
    FILE *f = fopen(path, "rb");
    long n;
    char *buf;
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    n = ftell(f);
    fseek(f, 0, SEEK_SET);
    buf = malloc(n + 1);
    buf[fread(buf, 1, n, f)] = 0;
    fclose(f);
    return buf;
}

/* The value of "key" inside the JSON object text [from, to): a number, or a string into out. */
static const char *field(const char *from, const char *to, const char *key) {
    char quoted[64];
    const char *p;
    snprintf(quoted, sizeof quoted, "\"%s\"", key);
    p = strstr(from, quoted);
    if (!p || p >= to || !(p = strchr(p + strlen(quoted), ':'))) return NULL;
    for (p++; *p == ' ' || *p == '\t' || *p == '\n' || *p == '\r'; p++);
    return p;
}

/* ---- static natives of INAOServiceManager ---- */

JNIEXPORT jstring JNICALL Java_com_telmeno_naosdk_api_INAOServiceManager_getDefaultRootURL(JNIEnv *env, jclass cls);

JNIEXPORT jobject JNICALL Java_com_telmeno_naosdk_api_INAOServiceManager_createInstance(JNIEnv *env, jclass cls,
        jobject sensorFactory, jobject threads, jobject broker, jobject info, jstring home) {
    Engine *e = calloc(1, sizeof(Engine));
    jclass proxy = (*env)->FindClass(env, PKG "INAOServiceManager$CppProxy");
    jstring root = Java_com_telmeno_naosdk_api_INAOServiceManager_getDefaultRootURL(env, cls);
    setRef(env, &e->sensorFactory, sensorFactory);
    setRef(env, &e->threads, threads);
    setRef(env, &e->broker, broker);
    setRef(env, &e->deviceInfo, info);
    setRef(env, &e->powerMode, enumValue(env, EXT "TPOWERMODE", "LOW"));
    copyString(env, home, e->home, sizeof e->home);
    copyString(env, root, e->rootURL, sizeof e->rootURL);
    snprintf(e->dbVersion, sizeof e->dbVersion, "none");
    e->serviceLog = 1;
    jclass obs = (*env)->FindClass(env, PKG "ISensorObserver$CppProxy");
    setRef(env, &e->observer, (*env)->NewObject(env, obs, (*env)->GetMethodID(env, obs, "<init>", "(J)V"), (jlong) (intptr_t) e));
    return (*env)->NewObject(env, proxy, (*env)->GetMethodID(env, proxy, "<init>", "(J)V"), (jlong) (intptr_t) e);
}

JNIEXPORT jstring JNICALL Java_com_telmeno_naosdk_api_INAOServiceManager_getDefaultRootURL(JNIEnv *env, jclass cls) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "nao.root.url"),
            (*env)->NewStringUTF(env, DEFAULT_ROOT_URL));
}

JNIEXPORT jstring JNICALL Java_com_telmeno_naosdk_api_INAOServiceManager_getSoftwareVersion(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, SOFTWARE_VERSION);
}

/* The GPS geofences that the last sync of the key brought in <path>/<key dir>/app.json. */
JNIEXPORT jobject JNICALL Java_com_telmeno_naosdk_api_INAOServiceManager_getGeofenceGPS(JNIEnv *env, jclass cls,
        jstring path, jstring key) {
    Engine e;
    char dir[1200], file[1300], name[256];
    jclass listClass = (*env)->FindClass(env, "java/util/ArrayList");
    jclass pdbClass = (*env)->FindClass(env, PKG "GeofencePDB");
    jmethodID add = (*env)->GetMethodID(env, listClass, "add", "(Ljava/lang/Object;)Z");
    jmethodID pdbInit = (*env)->GetMethodID(env, pdbClass, "<init>", "(Ljava/lang/String;DDF)V");
    jobject list = (*env)->NewObject(env, listClass, (*env)->GetMethodID(env, listClass, "<init>", "()V"));
    char *json, *p, *end;
    copyString(env, path, e.home, sizeof e.home);
    keyDirectory(env, &e, key, dir, sizeof dir);
    snprintf(file, sizeof file, "%s/app.json", dir);
    if (!(json = readFile(file))) return list;
    p = strstr(json, "\"gps_geofences\"");
    end = p ? strchr(p, ']') : NULL;
    while (p && end && (p = strchr(p + 1, '{')) && p < end) {
        char *q = strchr(p, '}');
        const char *n = field(p, q, "name"), *lat = field(p, q, "lat"), *lon = field(p, q, "lon"), *r = field(p, q, "radius");
        if (q && n && *n == '"' && lat && lon && r) {
            const char *close = strchr(n + 1, '"');
            snprintf(name, sizeof name, "%.*s", close ? (int) (close - n - 1) : 0, n + 1);
            (*env)->CallBooleanMethod(env, list, add, (*env)->NewObject(env, pdbClass, pdbInit,
                    (*env)->NewStringUTF(env, name), strtod(lat, NULL), strtod(lon, NULL), (jfloat) strtod(r, NULL)));
        }
        p = q;
    }
    free(json);
    return list;
}

/* ---- CppProxy natives ---- */

JNIEXPORT void JNICALL Java_com_telmeno_naosdk_api_INAOServiceManager_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong ref) {
    Engine *e = E(ref);
    int i;
    jobject *refs[] = {&e->sensorFactory, &e->threads, &e->broker, &e->deviceInfo, &e->gpsController, &e->powerMode, &e->observer};
    for (i = 0; i < 7; i++) setRef(env, refs[i], NULL);
    for (i = 0; i < MAX_SENSORS; i++) setRef(env, &e->sensors[i], NULL);
    for (i = 0; i < CLIENT_KINDS; i++) setRef(env, &e->clients[i], NULL);
    free(e);
}

JNIEXPORT jboolean JNICALL FN(hasTriggeredEnterSite)(JNIEnv *env, jobject self, jlong ref) { return JNI_FALSE; }

JNIEXPORT void JNICALL FN(resetServices)(JNIEnv *env, jobject self, jlong ref) {
    int i;
    for (i = 0; i < CLIENT_KINDS; i++) setRef(env, &E(ref)->clients[i], NULL);
}

static int ordinal(JNIEnv *env, jobject value) {
    jclass c = (*env)->GetObjectClass(env, value);
    return (*env)->CallIntMethod(env, value, (*env)->GetMethodID(env, c, "ordinal", "()I"));
}

/* Sensor proxies take state 0 to sense and 1 to stop. */
static void setSensorState(JNIEnv *env, jobject sensor, int state, int old) {
    jclass c = (*env)->GetObjectClass(env, sensor);
    (*env)->CallVoidMethod(env, sensor, (*env)->GetMethodID(env, c, "setState", "(II)V"), state, old);
}

static void startSensors(JNIEnv *env, Engine *e) {
    jclass types = (*env)->FindClass(env, PKG "TSENSORTYPE"), f = (*env)->GetObjectClass(env, e->sensorFactory);
    jobjectArray values = (*env)->CallStaticObjectMethod(env, types, (*env)->GetStaticMethodID(env, types, "values", "()[L" PKG "TSENSORTYPE;"));
    jmethodID create = (*env)->GetMethodID(env, f, "create", "(L" PKG "TSENSORTYPE;L" PKG "ISensorObserver;)L" PKG "ISensorProxy;");
    int i, n = (*env)->GetArrayLength(env, values);
    for (i = 0; i < n && i < MAX_SENSORS; i++) {
        jobject sensor;
        if (e->bypass & (1 << i)) continue;
        sensor = (*env)->CallObjectMethod(env, e->sensorFactory, create, (*env)->GetObjectArrayElement(env, values, i), e->observer);
        if ((*env)->ExceptionCheck(env)) return;
        if (!sensor) continue;
        setRef(env, &e->sensors[i], sensor);
        setSensorState(env, sensor, 0, 1);
    }
}

static void stopSensors(JNIEnv *env, Engine *e) {
    int i;
    for (i = 0; i < MAX_SENSORS; i++) {
        if (!e->sensors[i]) continue;
        setSensorState(env, e->sensors[i], 1, 0);
        setRef(env, &e->sensors[i], NULL);
    }
}

JNIEXPORT void JNICALL FN(start)(JNIEnv *env, jobject self, jlong ref) {
    if (!E(ref)->started) startSensors(env, E(ref));
    E(ref)->started = 1;
}

JNIEXPORT void JNICALL FN(stop)(JNIEnv *env, jobject self, jlong ref) {
    if (E(ref)->started) stopSensors(env, E(ref));
    E(ref)->started = 0;
}

JNIEXPORT void JNICALL FN(stopAndDestroyServices)(JNIEnv *env, jobject self, jlong ref) {
    FN(resetServices)(env, self, ref);
    FN(stop)(env, self, ref);
}

/* The engine's sensor observer: counts samples; BLE samples go to the internal client. */
JNIEXPORT void JNICALL Java_com_telmeno_naosdk_api_ISensorObserver_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong ref) {
}

JNIEXPORT void JNICALL Java_com_telmeno_naosdk_api_ISensorObserver_00024CppProxy_native_1notifyOfNewData(JNIEnv *env, jobject self,
        jlong ref, jobject type, jbyteArray data) {
    Engine *e = E(ref);
    int i = ordinal(env, type);
    jobject internal = getRef(env, &e->clients[INTERNAL]);
    if (i < MAX_SENSORS) e->samples[i]++;
    if (internal && (*env)->IsSameObject(env, type, enumValue(env, PKG "TSENSORTYPE", "BLE"))) {
        jclass c = (*env)->GetObjectClass(env, internal);
        (*env)->CallVoidMethod(env, internal, (*env)->GetMethodID(env, c, "onBleListTranslated", "([B)V"), data);
    }
}

JNIEXPORT void JNICALL FN(setMinTimeBetweenSyncs)(JNIEnv *env, jobject self, jlong ref, jint v) { E(ref)->minSyncMinutes = v; }
JNIEXPORT jint JNICALL FN(getMinTimeBetweenSyncs)(JNIEnv *env, jobject self, jlong ref) { return E(ref)->minSyncMinutes; }
JNIEXPORT void JNICALL FN(setMainLoopSleepIntervalMs)(JNIEnv *env, jobject self, jlong ref, jint v) { E(ref)->loopMs = v; }
JNIEXPORT void JNICALL FN(setMemsRecording)(JNIEnv *env, jobject self, jlong ref, jboolean v) { E(ref)->mems = v; }
JNIEXPORT void JNICALL FN(setAutoStartStop)(JNIEnv *env, jobject self, jlong ref, jboolean v) { E(ref)->autoStartStop = v; }
JNIEXPORT jobject JNICALL FN(getPowerMode)(JNIEnv *env, jobject self, jlong ref) { return getRef(env, &E(ref)->powerMode); }
JNIEXPORT jboolean JNICALL FN(isLoggingMeasurements)(JNIEnv *env, jobject self, jlong ref) { return E(ref)->logging; }
JNIEXPORT jstring JNICALL FN(getDatabaseVersions)(JNIEnv *env, jobject self, jlong ref) { return (*env)->NewStringUTF(env, E(ref)->dbVersion); }
JNIEXPORT jstring JNICALL FN(getRootURL)(JNIEnv *env, jobject self, jlong ref) { return (*env)->NewStringUTF(env, E(ref)->rootURL); }
JNIEXPORT void JNICALL FN(setRootURL)(JNIEnv *env, jobject self, jlong ref, jstring url) { copyString(env, url, E(ref)->rootURL, sizeof E(ref)->rootURL); }
JNIEXPORT void JNICALL FN(stopServiceLog)(JNIEnv *env, jobject self, jlong ref) { E(ref)->serviceLog = 0; }
JNIEXPORT jobject JNICALL FN(getSensorObserver)(JNIEnv *env, jobject self, jlong ref) { return getRef(env, &E(ref)->observer); }
JNIEXPORT void JNICALL FN(setGPSGeofenceController)(JNIEnv *env, jobject self, jlong ref, jobject c) { setRef(env, &E(ref)->gpsController, c); }

JNIEXPORT jboolean JNICALL FN(hasServiceClients)(JNIEnv *env, jobject self, jlong ref) {
    int i;
    for (i = 0; i < CLIENT_KINDS; i++) if (E(ref)->clients[i]) return JNI_TRUE;
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL FN(getServiceState)(JNIEnv *env, jobject self, jlong ref) {
    char out[256];
    int i;
    snprintf(out, sizeof out, "%s samples", E(ref)->started ? "started" : "stopped");
    for (i = 0; i < MAX_SENSORS; i++) if (E(ref)->samples[i]) snprintf(out + strlen(out), sizeof out - strlen(out), " %d:%lld", i, E(ref)->samples[i]);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL FN(getClientServiceStatus)(JNIEnv *env, jobject self, jlong ref) {
    char out[512] = "";
    int i;
    for (i = 0; i < CLIENT_KINDS; i++)
        snprintf(out + strlen(out), sizeof out - strlen(out), "%s%s=%d", i ? " " : "", kindNames[i], E(ref)->clients[i] != NULL);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT void JNICALL FN(setSensorBypass)(JNIEnv *env, jobject self, jlong ref, jobject type, jboolean bypass) {
    int bit = 1 << ordinal(env, type);
    E(ref)->bypass = bypass ? (E(ref)->bypass | bit) : (E(ref)->bypass & ~bit);
}

JNIEXPORT void JNICALL FN(writeToLog)(JNIEnv *env, jobject self, jlong ref, jstring msg) {
    char path[1100], line[2048];
    if (!E(ref)->serviceLog) return;
    copyString(env, msg, line, sizeof line);
    snprintf(path, sizeof path, "%s/nao_log.txt", E(ref)->home);
    appendLine(path, line);
}

/* A reference fix pushed by the logger tool is kept in the measurement log while logging. */
JNIEXPORT void JNICALL FN(onNewUserLoc)(JNIEnv *env, jobject self, jlong ref, jobject fix, jint provider) {
    char path[1100], line[256];
    jclass c = (*env)->GetObjectClass(env, fix);
    if (!E(ref)->logging) return;
    snprintf(line, sizeof line, "%lld %.7f %.7f %.2f %d",
            (long long) (*env)->CallLongMethod(env, fix, (*env)->GetMethodID(env, c, "getTime", "()J")),
            (*env)->CallDoubleMethod(env, fix, (*env)->GetMethodID(env, c, "getX", "()D")),
            (*env)->CallDoubleMethod(env, fix, (*env)->GetMethodID(env, c, "getY", "()D")),
            (*env)->CallDoubleMethod(env, fix, (*env)->GetMethodID(env, c, "getZ", "()D")), provider);
    snprintf(path, sizeof path, "%s/measurements.txt", E(ref)->home);
    appendLine(path, line);
}

/* Sends <home>/<name> to <root URL>/logs through the broker (sendFile(file, url, info)). */
static jboolean upload(JNIEnv *env, Engine *e, const char *name, const char *uuid) {
    char file[1100], url[1100], key[512];
    jclass b = (*env)->GetObjectClass(env, e->broker), ui = (*env)->FindClass(env, PKG "UploadInfo");
    jobject info;
    snprintf(file, sizeof file, "%s/%s", e->home, name);
    snprintf(url, sizeof url, "%s/logs", e->rootURL);
    snprintf(key, sizeof key, "logs/%s/%lld_%s", *uuid ? uuid : "device", nowMs(), name);
    info = (*env)->NewObject(env, ui, (*env)->GetMethodID(env, ui, "<init>",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V"),
            (*env)->NewStringUTF(env, key), (*env)->NewStringUTF(env, "private"), (*env)->NewStringUTF(env, ""),
            (*env)->NewStringUTF(env, ""), (*env)->NewStringUTF(env, ""));
    return (*env)->CallBooleanMethod(env, e->broker, (*env)->GetMethodID(env, b, "sendFile",
            "(Ljava/lang/String;Ljava/lang/String;L" PKG "UploadInfo;)Z"),
            (*env)->NewStringUTF(env, file), (*env)->NewStringUTF(env, url), info);
}

JNIEXPORT void JNICALL FN(uploadNAOLogInfo)(JNIEnv *env, jobject self, jlong ref, jstring uuid) {
    char u[256];
    copyString(env, uuid, u, sizeof u);
    upload(env, E(ref), "nao_log.txt", u);
}

JNIEXPORT void JNICALL FN(startLoggingMeasurements)(JNIEnv *env, jobject self, jlong ref, jstring uuid, jboolean toCloud) {
    E(ref)->logging = 1;
    E(ref)->toCloud = toCloud;
}

JNIEXPORT void JNICALL FN(stopLoggingMeasurements)(JNIEnv *env, jobject self, jlong ref) {
    E(ref)->logging = 0;
    if (E(ref)->toCloud) upload(env, E(ref), "measurements.txt", "");
}

/* Downloads the key's app.json (unless synced less than the minimum time ago) and reports. */
JNIEXPORT void JNICALL FN(synchronizeData)(JNIEnv *env, jobject self, jlong ref, jstring key, jobject listener) {
    Engine *e = E(ref);
    char k[512], dir[1200], file[1300], url[1600], pref[600], msg[1700];
    jclass b = (*env)->GetObjectClass(env, e->broker), l = (*env)->GetObjectClass(env, listener);
    jstring prefKey;
    long long last;
    jboolean ok;
    copyString(env, key, k, sizeof k);
    keyDirectory(env, e, key, dir, sizeof dir);
    mkdir(e->home, 0700);
    mkdir(dir, 0700);
    snprintf(file, sizeof file, "%s/app.json", dir);
    snprintf(url, sizeof url, "%s/%s/app.json", e->rootURL, k);
    snprintf(pref, sizeof pref, "last_sync_%s", k);
    prefKey = (*env)->NewStringUTF(env, pref);
    last = (*env)->CallLongMethod(env, e->broker, (*env)->GetMethodID(env, b, "getPreferenceLong", "(Ljava/lang/String;)J"), prefKey);
    ok = e->minSyncMinutes > 0 && nowMs() - last < e->minSyncMinutes * 60000LL && access(file, R_OK) == 0;
    if (!ok) ok = (*env)->CallBooleanMethod(env, e->broker, (*env)->GetMethodID(env, b, "getFile", "(Ljava/lang/String;Ljava/lang/String;)Z"),
            (*env)->NewStringUTF(env, url), (*env)->NewStringUTF(env, file));
    if ((*env)->ExceptionCheck(env)) return;
    if (ok) {
        (*env)->CallVoidMethod(env, e->broker, (*env)->GetMethodID(env, b, "setPreferenceLong", "(Ljava/lang/String;J)V"), prefKey, (jlong) nowMs());
        snprintf(e->dbVersion, sizeof e->dbVersion, "%s/app.json", k);
        (*env)->CallVoidMethod(env, listener, (*env)->GetMethodID(env, l, "onSyncSuccess", "()V"));
    } else {
        snprintf(msg, sizeof msg, "Cannot download %s", url);
        (*env)->CallVoidMethod(env, listener, (*env)->GetMethodID(env, l, "onSyncFailure", "(L" EXT "NAOERRORCODE;Ljava/lang/String;)V"),
                enumValue(env, EXT "NAOERRORCODE", "GENERIC_ERROR"), (*env)->NewStringUTF(env, msg));
    }
}

/* Register, unregister and power mode of each client kind: the record keeps the client and mode. */
static jboolean doRegister(JNIEnv *env, jlong ref, int kind, jobject client) {
    setRef(env, &E(ref)->clients[kind], client);
    return JNI_TRUE;
}

static jboolean doUnregister(JNIEnv *env, jlong ref, int kind, jobject client) {
    jobject current = getRef(env, &E(ref)->clients[kind]);
    if (!current || !(*env)->IsSameObject(env, current, client)) return JNI_FALSE;
    setRef(env, &E(ref)->clients[kind], NULL);
    return JNI_TRUE;
}

static jboolean doPowerMode(JNIEnv *env, jlong ref, jobject mode) {
    setRef(env, &E(ref)->powerMode, mode);
    return JNI_TRUE;
}

#define CLIENT(Name, kind) \
JNIEXPORT jboolean JNICALL FN(register##Name##Client)(JNIEnv *env, jobject self, jlong ref, jstring uuid, jobject c, jobject l) { return doRegister(env, ref, kind, c); } \
JNIEXPORT jboolean JNICALL FN(unregister##Name##Client)(JNIEnv *env, jobject self, jlong ref, jobject c) { return doUnregister(env, ref, kind, c); }
#define POWER(Method) \
JNIEXPORT jboolean JNICALL FN(Method)(JNIEnv *env, jobject self, jlong ref, jobject mode, jobject c) { return doPowerMode(env, ref, mode); }

CLIENT(Location, LOCATION)
CLIENT(Geofencing, GEOFENCING)
CLIENT(BeaconRegion, BEACON_REGION)
CLIENT(BeaconReporting, BEACON_REPORTING)
CLIENT(Analytics, ANALYTICS)
POWER(setLocationClientPowerMode)
POWER(setGeofencingClientPowerMode)
POWER(setBeaconProximityClientPowerMode)
POWER(setBeaconReportingClientPowerMode)
POWER(setAnalyticsClientPowerMode)

JNIEXPORT jboolean JNICALL FN(registerInternalClient)(JNIEnv *env, jobject self, jlong ref, jobject c, jobject l) { return doRegister(env, ref, INTERNAL, c); }
JNIEXPORT jboolean JNICALL FN(unregisterInternalClient)(JNIEnv *env, jobject self, jlong ref, jobject c) { return doUnregister(env, ref, INTERNAL, c); }
