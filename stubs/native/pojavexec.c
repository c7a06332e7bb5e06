/*
 * Stand-in for the game's native bridge library that LoggerBridge loads. start(path) opens the log
 * file (truncated), append(text) writes one line to it and hands it to the listener set with
 * setListener. Built by build/native.sh with gcc.
 */
#include <jni.h>
#include <stdio.h>

#define FN(name) JNICALL Java_com_prinetec_zalithlauncher_bridge_LoggerBridge_##name

static FILE *logFile = NULL;
static jobject listener = NULL;

JNIEXPORT void FN(setListener)(JNIEnv *env, jclass cls, jobject newListener) {
    if (listener != NULL) (*env)->DeleteGlobalRef(env, listener);
    listener = newListener != NULL ? (*env)->NewGlobalRef(env, newListener) : NULL;
}

JNIEXPORT void FN(start)(JNIEnv *env, jclass cls, jstring path) {
    const char *cpath = (*env)->GetStringUTFChars(env, path, NULL);
    if (logFile != NULL) fclose(logFile);
    logFile = fopen(cpath, "w");
    (*env)->ReleaseStringUTFChars(env, path, cpath);
}

JNIEXPORT void FN(append)(JNIEnv *env, jclass cls, jstring text) {
    const char *ctext = (*env)->GetStringUTFChars(env, text, NULL);
    if (logFile != NULL) {
        fputs(ctext, logFile);
        fputc('\n', logFile);
        fflush(logFile);
    }
    (*env)->ReleaseStringUTFChars(env, text, ctext);
    if (listener != NULL) {
        jclass lcls = (*env)->GetObjectClass(env, listener);
        jmethodID logged = (*env)->GetMethodID(env, lcls, "onEventLogged", "(Ljava/lang/String;)V");
        if (logged != NULL) (*env)->CallVoidMethod(env, listener, logged, text);
        (*env)->DeleteLocalRef(env, lcls);
    }
}
