/*
 * Stand-in for the game engine's native library (libcocos2dlua.so), which the game runtime loads.
 * The engine itself is not rebuilt: these are the JNI entry points that the Java side of the
 * runtime (AppActivity, BusinessUtils, DeviceUtils) declares, returning plain values. What the hall
 * hands to the game (battery, wifi, network, orientation, ping results, notifications) goes to the
 * engine's log (android.util.Log, tag "cocos2d-x"), as a game's debug build prints it.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void engine_log(JNIEnv *env, const char *fmt, ...) {
    char buf[1024];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(buf, sizeof buf, fmt, ap);
    va_end(ap);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) { (*env)->ExceptionClear(env); return; }
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2d-x"), (*env)->NewStringUTF(env, buf));
}

static const char *chars(JNIEnv *env, jstring s) {
    return s == NULL ? "" : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *c) {
    if (s != NULL) (*env)->ReleaseStringUTFChars(env, s, c);
}

static jint int_field(JNIEnv *env, jobject o, const char *name) {
    return (*env)->GetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I"));
}

static void notify(JNIEnv *env, const char *what, jint code, jstring msg, jstring extra) {
    const char *m = chars(env, msg), *e = chars(env, extra);
    engine_log(env, "%s code=%d msg=%s extra=%s", what, code, m, e);
    release(env, msg, m);
    release(env, extra, e);
}

static char *launch_params;

JNIEXPORT void JNICALL Java_com_uc108_mobile_runtime_AppActivity_initLaunchParams(JNIEnv *env, jobject self, jstring info) {
    const char *s = (*env)->GetStringUTFChars(env, info, NULL);
    free(launch_params);
    launch_params = strdup(s);
    (*env)->ReleaseStringUTFChars(env, info, s);
}

JNIEXPORT jboolean JNICALL Java_com_uc108_mobile_runtime_AppActivity_nativeIsLandScape(JNIEnv *env, jclass c) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_uc108_mobile_runtime_AppActivity_nativeIs3DGame(JNIEnv *env, jclass c) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_uc108_mobile_runtime_AppActivity_nativeIsDebug(JNIEnv *env, jclass c) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_com_uc108_mobile_runtime_AppActivity_nativeReleaseAppDelegate(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_uc108_mobile_runtime_AppActivity_nativeRuntimeEnd(JNIEnv *env, jclass c) {
    free(launch_params);
    launch_params = NULL;
}

JNIEXPORT jobject JNICALL Java_com_uc108_mobile_runtime_AppActivity_nativeGetCrashExtraInfo(JNIEnv *env, jclass c) {
    jclass table = (*env)->FindClass(env, "java/util/Hashtable");
    jmethodID init = (*env)->GetMethodID(env, table, "<init>", "()V");
    jobject result = (*env)->NewObject(env, table, init);
    if (launch_params) {
        jmethodID put = (*env)->GetMethodID(env, table, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
        (*env)->CallObjectMethod(env, result, put, (*env)->NewStringUTF(env, "launchParams"),
                                 (*env)->NewStringUTF(env, launch_params));
    }
    return result;
}

#define BU(name) Java_com_uc108_mobile_library_mcagent_BusinessUtils_##name
JNIEXPORT jint JNICALL BU(nativeGetGameID)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jstring JNICALL BU(nativeGetAppCode)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jstring JNICALL BU(nativeGetAppVersion)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jstring JNICALL BU(nativeGetClientChannelID)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, "0"); }
JNIEXPORT jstring JNICALL BU(nativeGetUmengAppKey)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jstring JNICALL BU(nativeGetUmengChannelID)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jboolean JNICALL BU(nativeIsUmengGame)(JNIEnv *env, jclass c) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL BU(nativeIsSupportTcyLogSDK)(JNIEnv *env, jclass c) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL BU(nativeIsTcyLogSDKSupportGPS)(JNIEnv *env, jclass c) { return JNI_FALSE; }
JNIEXPORT void JNICALL BU(nativeOnPlatformNotify)(JNIEnv *env, jclass c, jint code, jstring msg, jstring extra) {
    notify(env, "platform", code, msg, extra);
}
JNIEXPORT void JNICALL BU(nativeOnMLinkNotify)(JNIEnv *env, jclass c, jint code, jstring msg, jstring extra) {
    notify(env, "mlink", code, msg, extra);
}

#define DU(name) Java_com_uc108_mobile_library_mcagent_DeviceUtils_##name
JNIEXPORT void JNICALL DU(nativeOnPingResult)(JNIEnv *env, jclass c, jint handler, jstring ip, jfloat delay, jfloat loss, jstring msg) {
    const char *i = chars(env, ip);
    engine_log(env, "ping handler=%d ip=%s delay=%.1f loss=%.2f", handler, i, delay, loss);
    release(env, ip, i);
}
JNIEXPORT void JNICALL DU(nativeOnGameBatteryInfoChanged)(JNIEnv *env, jclass c, jobject info) {
    engine_log(env, "battery state=%d level=%d", int_field(env, info, "batteryState"), int_field(env, info, "batteryLevel"));
}
JNIEXPORT void JNICALL DU(nativeOnGameWifiInfoChanged)(JNIEnv *env, jclass c, jobject info) {
    engine_log(env, "wifi state=%d level=%d", int_field(env, info, "wifiState"), int_field(env, info, "wifiLevel"));
}
JNIEXPORT void JNICALL DU(nativeOnGameNetworkInfoChanged)(JNIEnv *env, jclass c) { engine_log(env, "network changed"); }
JNIEXPORT void JNICALL DU(nativeOnGameOrientationChanged)(JNIEnv *env, jclass c, jint orientation) {
    engine_log(env, "orientation %d", orientation);
}
