/*
 * Stand-in for the native pet renderer petlib that com.prinetec.petlib.PetLibNative loads. It keeps
 * plain handles: a pet remembers the last yaw set, a scene holds the model handles added to it under
 * their index. Setters take their values and answer null (no rejection), render calls fill the
 * bitmap with one plain colour, and hit tests find nothing. Built by build/native.sh with gcc.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

/* The one colour every frame is filled with (opaque ARGB). */
#define FRAME_COLOR ((jint) 0xFF5B8DEF)
#define MAX_MODELS 64

typedef struct { float yaw; } Pet;
typedef struct { int kind; } Model;
typedef struct { Model *models[MAX_MODELS]; } Scene;

#define FN(name) JNICALL Java_com_prinetec_petlib_PetLibNative_##name

/* Fills the android.graphics.Bitmap through its own Java method eraseColor(int). */
static void fill(JNIEnv *env, jobject bitmap) {
    if (bitmap == NULL) return;
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID erase = (*env)->GetMethodID(env, cls, "eraseColor", "(I)V");
    if (erase != NULL) (*env)->CallVoidMethod(env, bitmap, erase, FRAME_COLOR);
    (*env)->DeleteLocalRef(env, cls);
}

static jlong newModel(int kind) {
    Model *m = calloc(1, sizeof(Model));
    if (m == NULL) return 0;
    m->kind = kind;
    return (jlong) (intptr_t) m;
}

/* ---- Single pet ---- */

JNIEXPORT jlong FN(nativeCreate)(JNIEnv *env, jclass c, jbyteArray model, jint skinType) {
    return (jlong) (intptr_t) calloc(1, sizeof(Pet));
}

JNIEXPORT void FN(nativeDestroy)(JNIEnv *env, jclass c, jlong h) { free((Pet *) (intptr_t) h); }

JNIEXPORT void FN(nativeRender)(JNIEnv *env, jclass c, jlong h, jint w, jint hh, jfloat a, jfloat b,
                                jobject out) {
    fill(env, out);
}

JNIEXPORT void FN(nativeSetYaw)(JNIEnv *env, jclass c, jlong h, jfloat degrees) {
    if (h != 0) ((Pet *) (intptr_t) h)->yaw = degrees;
}

JNIEXPORT jfloat FN(nativeGetYaw)(JNIEnv *env, jclass c, jlong h) {
    return h != 0 ? ((Pet *) (intptr_t) h)->yaw : 0.0f;
}

JNIEXPORT void FN(nativePlayAnimation)(JNIEnv *env, jclass c, jlong h, jint id, jfloat s, jboolean l) {}
JNIEXPORT void FN(nativeStopAnimation)(JNIEnv *env, jclass c, jlong h) {}
JNIEXPORT void FN(nativeSquashTap)(JNIEnv *env, jclass c, jlong h, jfloat i) {}
JNIEXPORT void FN(nativeSetSquashDepth)(JNIEnv *env, jclass c, jlong h, jfloat d) {}
JNIEXPORT void FN(nativePlaySwing)(JNIEnv *env, jclass c, jlong h, jfloat i) {}
JNIEXPORT void FN(nativePlayInteract)(JNIEnv *env, jclass c, jlong h) {}
JNIEXPORT void FN(nativeSetGaze)(JNIEnv *env, jclass c, jlong h, jfloat x, jfloat y, jboolean a) {}
JNIEXPORT void FN(nativeSetHeadRange)(JNIEnv *env, jclass c, jlong h, jfloat p, jfloat y) {}
JNIEXPORT void FN(nativeSetTau)(JNIEnv *env, jclass c, jlong h, jfloat a, jfloat b, jfloat d, jfloat e) {}
JNIEXPORT void FN(nativeSetCameraDistance)(JNIEnv *env, jclass c, jlong h, jfloat d) {}
JNIEXPORT void FN(nativeSetOuterLayer)(JNIEnv *env, jclass c, jlong h, jboolean v) {}
JNIEXPORT jstring FN(nativeSetSkin)(JNIEnv *env, jclass c, jlong h, jbyteArray s, jint t) { return NULL; }
JNIEXPORT jstring FN(nativeSetCape)(JNIEnv *env, jclass c, jlong h, jbyteArray s) { return NULL; }
JNIEXPORT void FN(nativeSetLighting)(JNIEnv *env, jclass c, jlong h, jfloat r, jfloat g, jfloat b, jfloat a) {}
JNIEXPORT jboolean FN(nativeHitTest)(JNIEnv *env, jclass c, jlong h, jfloat x, jfloat y) { return JNI_FALSE; }
JNIEXPORT void FN(nativeSetSuperSample)(JNIEnv *env, jclass c, jlong h, jfloat f) {}

/* ---- Models ---- */

JNIEXPORT jlong FN(nativeModelCreatePlayer)(JNIEnv *env, jclass c, jbyteArray m, jint t) { return newModel(0); }
JNIEXPORT jlong FN(nativeModelCreateProp)(JNIEnv *env, jclass c, jbyteArray m) { return newModel(1); }
JNIEXPORT jlong FN(nativeModelCreatePropWithSkin)(JNIEnv *env, jclass c, jbyteArray m, jbyteArray s, jint t) {
    return newModel(2);
}
JNIEXPORT void FN(nativeModelDestroy)(JNIEnv *env, jclass c, jlong m) { free((Model *) (intptr_t) m); }

/* ---- Scene ---- */

JNIEXPORT jlong FN(nativeSceneCreate)(JNIEnv *env, jclass c) {
    return (jlong) (intptr_t) calloc(1, sizeof(Scene));
}

JNIEXPORT void FN(nativeSceneDestroy)(JNIEnv *env, jclass c, jlong s) {
    Scene *scene = (Scene *) (intptr_t) s;
    if (scene == NULL) return;
    for (int i = 0; i < MAX_MODELS; i++) free(scene->models[i]);
    free(scene);
}

/* The scene takes the model under the first free index; -1 (model not taken) when it is full. */
JNIEXPORT jint FN(nativeSceneAddModel)(JNIEnv *env, jclass c, jlong s, jlong m) {
    Scene *scene = (Scene *) (intptr_t) s;
    if (scene == NULL || m == 0) return -1;
    for (int i = 0; i < MAX_MODELS; i++) {
        if (scene->models[i] == NULL) {
            scene->models[i] = (Model *) (intptr_t) m;
            return i;
        }
    }
    return -1;
}

JNIEXPORT void FN(nativeSceneRemoveModel)(JNIEnv *env, jclass c, jlong s, jint idx) {
    Scene *scene = (Scene *) (intptr_t) s;
    if (scene == NULL || idx < 0 || idx >= MAX_MODELS) return;
    free(scene->models[idx]);
    scene->models[idx] = NULL;
}

JNIEXPORT void FN(nativeSceneSetCamera)(JNIEnv *env, jclass c, jlong s, jfloat ex, jfloat ey, jfloat ez,
                                        jfloat ox, jfloat oy, jfloat oz, jint mode, jfloat d) {}
JNIEXPORT void FN(nativeSceneSetLighting)(JNIEnv *env, jclass c, jlong s, jfloat r, jfloat g, jfloat b, jfloat a) {}

JNIEXPORT void FN(nativeSceneRender)(JNIEnv *env, jclass c, jlong s, jint w, jint h, jfloat dt, jobject out) {
    fill(env, out);
}

JNIEXPORT jint FN(nativeSceneHitTest)(JNIEnv *env, jclass c, jlong s, jfloat x, jfloat y) { return -1; }

JNIEXPORT void FN(nativeSceneSetScale)(JNIEnv *env, jclass c, jlong s, jint i, jfloat v) {}
JNIEXPORT void FN(nativeSceneSetPosition)(JNIEnv *env, jclass c, jlong s, jint i, jfloat x, jfloat y, jfloat z) {}
JNIEXPORT void FN(nativeSceneSetRotation)(JNIEnv *env, jclass c, jlong s, jint i, jfloat a, jfloat b, jfloat d) {}
JNIEXPORT void FN(nativeSceneSetOuterLayer)(JNIEnv *env, jclass c, jlong s, jint i, jboolean v) {}
JNIEXPORT jstring FN(nativeSceneSetSkin)(JNIEnv *env, jclass c, jlong s, jint i, jbyteArray k, jint t) { return NULL; }
JNIEXPORT jstring FN(nativeSceneSetCape)(JNIEnv *env, jclass c, jlong s, jint i, jbyteArray k) { return NULL; }
JNIEXPORT jstring FN(nativeSceneClipPlay)(JNIEnv *env, jclass c, jlong s, jint i, jstring n, jfloat v) { return NULL; }
JNIEXPORT jstring FN(nativeSceneClipStop)(JNIEnv *env, jclass c, jlong s, jint i, jstring n) { return NULL; }
JNIEXPORT jstring FN(nativeSceneClipPause)(JNIEnv *env, jclass c, jlong s, jint i, jstring n) { return NULL; }
JNIEXPORT jstring FN(nativeSceneClipSetSpeed)(JNIEnv *env, jclass c, jlong s, jint i, jstring n, jfloat v) { return NULL; }
JNIEXPORT jstring FN(nativeSceneClipSetWeight)(JNIEnv *env, jclass c, jlong s, jint i, jstring n, jfloat v) { return NULL; }
JNIEXPORT jstring FN(nativeSceneClipSetLoop)(JNIEnv *env, jclass c, jlong s, jint i, jstring n, jboolean v) { return NULL; }
JNIEXPORT jboolean FN(nativeSceneClipIsPlaying)(JNIEnv *env, jclass c, jlong s, jint i, jstring n) { return JNI_FALSE; }
JNIEXPORT void FN(nativeSceneSetGazeScreen)(JNIEnv *env, jclass c, jlong s, jint i, jfloat x, jfloat y, jboolean f) {}
JNIEXPORT void FN(nativeSceneSetGazeScene)(JNIEnv *env, jclass c, jlong s, jint i, jfloat x, jfloat y, jfloat z, jboolean f) {}
JNIEXPORT void FN(nativeSceneSquashTap)(JNIEnv *env, jclass c, jlong s, jint i, jfloat v) {}
JNIEXPORT void FN(nativeScenePlayInteract)(JNIEnv *env, jclass c, jlong s, jint i) {}
JNIEXPORT jstring FN(nativeSceneSetTexture)(JNIEnv *env, jclass c, jlong s, jint i, jstring p, jbyteArray px) { return NULL; }
JNIEXPORT void FN(nativeSceneSetSuperSample)(JNIEnv *env, jclass c, jlong s, jfloat f) {}
