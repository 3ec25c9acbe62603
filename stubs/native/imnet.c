/*
 * Stand-in for the IM client library (libimnetmsdk.so) behind CtNativeImManager. The IM server is
 * not rebuilt: this answers each call as a server that holds no data would, on its own thread and a
 * moment later, through the same callbacks (OnResponse, OnNotify, OnLog) the real library uses.
 * Sign-in succeeds; a sent message is answered with its server time; acknowledgements succeed; the
 * unread-session and session-message queries answer with empty arrays. Nothing outlives the run.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

enum { IM_LOGIN = 1, IM_MSGACK = 11, IM_SENDMSG = 21, IM_GETNOREADSESSION = 31, IM_GETSESSIONMSG = 41 };

typedef struct event { int seq, type, err; char *json; struct event *next; } event_t;

static JavaVM *vm;
static jobject manager;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t ready = PTHREAD_COND_INITIALIZER;
static event_t *head, *tail;
static int next_seq = 1, running;
static pthread_t worker;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
    vm = jvm;
    return JNI_VERSION_1_6;
}

static void *deliver(void *unused) {
    JNIEnv *env;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    for (;;) {
        pthread_mutex_lock(&lock);
        while (running && !head) pthread_cond_wait(&ready, &lock);
        if (!running && !head) { pthread_mutex_unlock(&lock); break; }
        event_t *e = head;
        head = e->next;
        if (!head) tail = NULL;
        pthread_mutex_unlock(&lock);
        usleep(20000); /* the caller registers its callback after the call returns */
        jclass c = (*env)->GetObjectClass(env, manager);
        jmethodID on_response = (*env)->GetMethodID(env, c, "OnResponse", "(III[B)V");
        jsize len = (jsize) strlen(e->json);
        jbyteArray bytes = (*env)->NewByteArray(env, len);
        (*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *) e->json);
        (*env)->CallVoidMethod(env, manager, on_response, e->seq, e->type, e->err, bytes);
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
        (*env)->DeleteLocalRef(env, bytes);
        (*env)->DeleteLocalRef(env, c);
        free(e->json);
        free(e);
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static void start(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    if (!manager) manager = (*env)->NewGlobalRef(env, self);
    if (!running) {
        running = 1;
        pthread_create(&worker, NULL, deliver, NULL);
    }
    pthread_mutex_unlock(&lock);
}

static int answer(JNIEnv *env, jobject self, int type, const char *json) {
    start(env, self);
    event_t *e = calloc(1, sizeof *e);
    e->type = type;
    e->json = strdup(json);
    pthread_mutex_lock(&lock);
    e->seq = next_seq++;
    if (tail) tail->next = e; else head = e;
    tail = e;
    pthread_cond_signal(&ready);
    pthread_mutex_unlock(&lock);
    return e->seq;
}

#define IM(name) Java_com_beldaro_chat_CtNativeImManager_##name

JNIEXPORT void JNICALL IM(loadIMNET)(JNIEnv *env, jobject self, jstring config) { start(env, self); }

JNIEXPORT void JNICALL IM(unloadIMNET)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    int was = running;
    running = 0;
    pthread_cond_signal(&ready);
    pthread_mutex_unlock(&lock);
    if (was) pthread_join(worker, NULL);
}

JNIEXPORT jint JNICALL IM(signIn)(JNIEnv *env, jobject self, jstring login) { return answer(env, self, IM_LOGIN, "{}"); }

JNIEXPORT void JNICALL IM(signOut)(JNIEnv *env, jobject self, jint type) {}

JNIEXPORT jint JNICALL IM(getNoReadSession)(JNIEnv *env, jobject self) {
    return answer(env, self, IM_GETNOREADSESSION, "{\"array\":[]}");
}

JNIEXPORT jint JNICALL IM(getSessionMsg)(JNIEnv *env, jobject self, jstring query) {
    return answer(env, self, IM_GETSESSIONMSG, "{\"array\":[]}");
}

JNIEXPORT jint JNICALL IM(messageAcknowledged)(JNIEnv *env, jobject self, jstring ack) {
    return answer(env, self, IM_MSGACK, "{}");
}

JNIEXPORT jint JNICALL IM(getLastError)(JNIEnv *env, jobject self) { return 0; }

JNIEXPORT jint JNICALL IM(sendMessage)(JNIEnv *env, jobject self, jbyteArray message) {
    char json[64];
    snprintf(json, sizeof json, "{\"tm\":%ld}", (long) time(NULL));
    return answer(env, self, IM_SENDMSG, json);
}
