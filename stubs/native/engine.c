/*
 * Stand-in for the game engine's native library (libcocos2dlua.so), which the game runtime loads.
 * The engine itself is not rebuilt: these are the JNI entry points that the Java side of the
 * runtime (AppActivity, BusinessUtils, DeviceUtils) declares, returning plain values.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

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
JNIEXPORT void JNICALL BU(nativeOnPlatformNotify)(JNIEnv *env, jclass c, jint code, jstring msg, jstring extra) {}
JNIEXPORT void JNICALL BU(nativeOnMLinkNotify)(JNIEnv *env, jclass c, jint code, jstring msg, jstring extra) {}

#define DU(name) Java_com_uc108_mobile_library_mcagent_DeviceUtils_##name
JNIEXPORT void JNICALL DU(nativeOnPingResult)(JNIEnv *env, jclass c, jint handler, jstring ip, jfloat delay, jfloat loss, jstring msg) {}
JNIEXPORT void JNICALL DU(nativeOnGameBatteryInfoChanged)(JNIEnv *env, jclass c, jobject info) {}
JNIEXPORT void JNICALL DU(nativeOnGameWifiInfoChanged)(JNIEnv *env, jclass c, jobject info) {}
JNIEXPORT void JNICALL DU(nativeOnGameNetworkInfoChanged)(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL DU(nativeOnGameOrientationChanged)(JNIEnv *env, jclass c, jint orientation) {}
