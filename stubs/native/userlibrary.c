/*
 * Stand-in for the saved-accounts library (libtcyuserlibrary.so) behind UserUtils.
 * Keeps the accounts the app saves in UserUtils' own files: the list in getCommonUslPath() (copied
 * to getPackageUslPath()), the last account in getCommonLastPath() (copied to getPackageLastPath()).
 * One account a line: name, password, user id, remember, phone, tcy account, tab-separated.
 * encryptString hands the text back unchanged: no key of the maker's is invented.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_USERS 64
#define FIELD 256
typedef struct { char name[FIELD], pwd[FIELD], phone[FIELD]; int id, rem, tcy; } user_t;

static jclass utils(JNIEnv *env) { return (*env)->FindClass(env, "com/uc108/mobile/tcy/userlibrary/UserUtils"); }

/* The path that UserUtils gives; empty when UserUtils throws (not initialised), whose exception
 * then reaches the Java caller. */
static void path_of(JNIEnv *env, const char *method, char *out, size_t size) {
    jclass c = utils(env);
    jstring s = (jstring) (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, method, "()Ljava/lang/String;"));
    out[0] = 0;
    if ((*env)->ExceptionCheck(env) || !s) return;
    const char *p = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(out, size, "%s", p);
    (*env)->ReleaseStringUTFChars(env, s, p);
}

static void copy_utf(JNIEnv *env, jstring s, char *out) {
    out[0] = 0;
    if (!s) return;
    const char *p = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(out, FIELD, "%s", p);
    (*env)->ReleaseStringUTFChars(env, s, p);
    for (char *q = out; *q; q++) if (*q == '\t' || *q == '\n') *q = ' ';
}

static int read_users(const char *path, user_t *users, int max) {
    FILE *f = path[0] ? fopen(path, "r") : NULL;
    char line[4 * FIELD];
    int n = 0;
    if (!f) return 0;
    while (n < max && fgets(line, sizeof line, f)) {
        user_t *u = &users[n];
        char *fields[6] = {0};
        char *s = line;
        line[strcspn(line, "\n")] = 0;
        for (int i = 0; i < 6; i++) { fields[i] = s; s = strchr(s, '\t'); if (!s) { if (i < 5) fields[0] = NULL; break; } *s++ = 0; }
        if (!fields[0] || !fields[0][0]) continue;
        snprintf(u->name, FIELD, "%s", fields[0]);
        snprintf(u->pwd, FIELD, "%s", fields[1]);
        u->id = atoi(fields[2]);
        u->rem = atoi(fields[3]);
        snprintf(u->phone, FIELD, "%s", fields[4]);
        u->tcy = atoi(fields[5]);
        n++;
    }
    fclose(f);
    return n;
}

static void write_users(const char *path, const user_t *users, int n) {
    FILE *f = path[0] ? fopen(path, "w") : NULL;
    if (!f) return;
    for (int i = 0; i < n; i++)
        fprintf(f, "%s\t%s\t%d\t%d\t%s\t%d\n", users[i].name, users[i].pwd, users[i].id, users[i].rem, users[i].phone, users[i].tcy);
    fclose(f);
}

static jobject to_java(JNIEnv *env, const user_t *u) {
    jclass c = (*env)->FindClass(env, "com/uc108/mobile/tcy/userlibrary/UserInfo");
    jobject o = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
    (*env)->SetObjectField(env, o, (*env)->GetFieldID(env, c, "name", "Ljava/lang/String;"), (*env)->NewStringUTF(env, u->name));
    (*env)->SetObjectField(env, o, (*env)->GetFieldID(env, c, "password", "Ljava/lang/String;"), (*env)->NewStringUTF(env, u->pwd));
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, c, "userId", "I"), u->id);
    (*env)->SetBooleanField(env, o, (*env)->GetFieldID(env, c, "remember", "Z"), (jboolean) (u->rem != 0));
    (*env)->SetObjectField(env, o, (*env)->GetFieldID(env, c, "phoneNum", "Ljava/lang/String;"), (*env)->NewStringUTF(env, u->phone));
    (*env)->SetBooleanField(env, o, (*env)->GetFieldID(env, c, "tcyAccount", "Z"), (jboolean) (u->tcy != 0));
    return o;
}

#define UU(name) Java_com_uc108_mobile_tcy_userlibrary_UserUtils_##name

JNIEXPORT void JNICALL UU(nativeMatchUserInfo)(JNIEnv *env, jclass c) {}

JNIEXPORT jobject JNICALL UU(getUserInfoList)(JNIEnv *env, jclass c) {
    user_t users[MAX_USERS];
    char path[4096];
    path_of(env, "getCommonUslPath", path, sizeof path);
    if (!path[0]) return NULL;
    int n = read_users(path, users, MAX_USERS);
    jclass list = (*env)->FindClass(env, "java/util/ArrayList");
    jobject result = (*env)->NewObject(env, list, (*env)->GetMethodID(env, list, "<init>", "()V"));
    jmethodID add = (*env)->GetMethodID(env, list, "add", "(Ljava/lang/Object;)Z");
    for (int i = 0; i < n; i++) (*env)->CallBooleanMethod(env, result, add, to_java(env, &users[i]));
    return result;
}

JNIEXPORT jobject JNICALL UU(getLastUserInfo2)(JNIEnv *env, jclass c, jstring path) {
    user_t u;
    char p[4096] = "";
    const char *s = (*env)->GetStringUTFChars(env, path, NULL);
    snprintf(p, sizeof p, "%s", s);
    (*env)->ReleaseStringUTFChars(env, path, s);
    return read_users(p, &u, 1) ? to_java(env, &u) : NULL;
}

JNIEXPORT jobject JNICALL UU(getLastUserInfo)(JNIEnv *env, jclass c) {
    user_t u;
    char path[4096];
    path_of(env, "getCommonLastPath", path, sizeof path);
    if (!path[0]) return NULL;
    return read_users(path, &u, 1) ? to_java(env, &u) : NULL;
}

JNIEXPORT void JNICALL UU(setUserNameAndPassword)(JNIEnv *env, jclass c, jstring name, jstring pwd, jint id,
                                                  jboolean rem, jstring phone, jboolean tcy) {
    user_t users[MAX_USERS + 1];
    char path[4096];
    user_t u;
    copy_utf(env, name, u.name);
    copy_utf(env, pwd, u.pwd);
    copy_utf(env, phone, u.phone);
    u.id = id;
    u.rem = rem;
    u.tcy = tcy;
    path_of(env, "getCommonUslPath", path, sizeof path);
    if (!path[0]) return;
    int n = read_users(path, users + 1, MAX_USERS), kept = 1;
    users[0] = u;
    for (int i = 1; i <= n; i++) if (strcmp(users[i].name, u.name) != 0 && kept < MAX_USERS) users[kept++] = users[i];
    write_users(path, users, kept);
    path_of(env, "getPackageUslPath", path, sizeof path);
    write_users(path, users, kept);
    path_of(env, "getCommonLastPath", path, sizeof path);
    write_users(path, &u, 1);
    path_of(env, "getPackageLastPath", path, sizeof path);
    write_users(path, &u, 1);
}

JNIEXPORT void JNICALL UU(deleteUser)(JNIEnv *env, jclass c, jstring name) {
    user_t users[MAX_USERS], last;
    char path[4096], who[FIELD];
    const char *lasts[] = {"getCommonLastPath", "getBackupCommonLastPath", "getPackageLastPath"};
    copy_utf(env, name, who);
    path_of(env, "getCommonUslPath", path, sizeof path);
    if (!path[0]) return;
    int n = read_users(path, users, MAX_USERS), kept = 0;
    for (int i = 0; i < n; i++) if (strcmp(users[i].name, who) != 0) users[kept++] = users[i];
    write_users(path, users, kept);
    path_of(env, "getPackageUslPath", path, sizeof path);
    write_users(path, users, kept);
    for (int i = 0; i < 3; i++) {
        path_of(env, lasts[i], path, sizeof path);
        if (read_users(path, &last, 1) && strcmp(last.name, who) == 0) remove(path);
    }
}

JNIEXPORT jstring JNICALL UU(encryptString)(JNIEnv *env, jclass c, jstring s) {
    return s;
}
