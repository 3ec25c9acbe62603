/*
 * Stand-in for the guest-nickname library (libNickName.so) that JniNicknameManager loads.
 * initNicknameLib(prefix) reads the word lists <prefix>A.txt .. <prefix>F.txt (one word a line);
 * getNickname(sex) joins one random word from each of A, B, C for sex 1 and of D, E, F otherwise,
 * followed by "1", the mark of a valid name that the caller (CommonUtilBase) checks and removes.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define LISTS 6
static char **words[LISTS];
static int counts[LISTS];

static void load(int i, const char *path) {
    FILE *f = fopen(path, "r");
    char line[256];
    for (int k = 0; k < counts[i]; k++) free(words[i][k]);
    free(words[i]);
    words[i] = NULL;
    counts[i] = 0;
    if (!f) return;
    while (fgets(line, sizeof line, f)) {
        line[strcspn(line, "\r\n")] = 0;
        if (!line[0]) continue;
        words[i] = realloc(words[i], sizeof(char *) * (counts[i] + 1));
        words[i][counts[i]++] = strdup(line);
    }
    fclose(f);
}

JNIEXPORT jint JNICALL Java_com_uc108_mobile_gamecenter_nativemanager_JniNicknameManager_initNicknameLib(JNIEnv *env, jclass c, jstring prefix) {
    const char *p = (*env)->GetStringUTFChars(env, prefix, NULL);
    char path[4096];
    int ok = 1;
    srand((unsigned) time(NULL));
    for (int i = 0; i < LISTS; i++) {
        snprintf(path, sizeof path, "%s%c.txt", p, 'A' + i);
        load(i, path);
        if (counts[i] == 0) ok = 0;
    }
    (*env)->ReleaseStringUTFChars(env, prefix, p);
    return ok;
}

JNIEXPORT jstring JNICALL Java_com_uc108_mobile_gamecenter_nativemanager_JniNicknameManager_getNickname(JNIEnv *env, jclass c, jint sex) {
    char name[1024] = "";
    int first = sex == 1 ? 0 : 3;
    for (int i = first; i < first + 3; i++) {
        if (counts[i] > 0) strncat(name, words[i][rand() % counts[i]], sizeof name - strlen(name) - 1);
    }
    strncat(name, "1", sizeof name - strlen(name) - 1);
    return (*env)->NewStringUTF(env, name);
}
