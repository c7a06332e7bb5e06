/*
 * Loads the native petlib library once, when the class is first used, and exposes its entry points
 * as package-private static natives. Creation calls return a long handle, and later calls take
 * that handle back as their first argument. The scene group works on a scene handle plus an int
 * index, and nativeSceneAddModel returns that int. The load result is fixed at class
 * initialization, so isAvailable() and loadError() never change afterwards, and callers must check
 * availability before touching any native.
 */
package com.prinetec.petlib;

import android.graphics.Bitmap;

/**
 * Internal JNI boundary for the native petlib library. If the library fails to
 * load, {@link #isAvailable()} is false and callers must not invoke the natives.
 */
final class PetLibNative {

    /**
     * Null when loading succeeded; otherwise the throwable raised by System.loadLibrary, kept so
     * callers can report why the natives are missing.
     */
    private static final Throwable loadError;
    private static final boolean available;

    static {
        // A local is used because final static fields cannot be assigned in both the try and the
        // catch; the two finals are set once below.
        Throwable error = null;
        // Throwable is caught rather than Exception because a missing or incompatible library
        // raises UnsatisfiedLinkError, an Error. If it escaped, class initialization would fail
        // with ExceptionInInitializerError, and every later use of the class would throw
        // NoClassDefFoundError instead of reporting false.
        try {
            System.loadLibrary("petlib");
        } catch (Throwable t) {
            error = t;
        }
        loadError = error;
        // Derived from the same local, so available is true exactly when loadError() returns null.
        available = (error == null);
    }

    /**
     * Only static members; no instances are made.
     */
    private PetLibNative() {
    }

    static boolean isAvailable() {
        return available;
    }

    static Throwable loadError() {
        return loadError;
    }

    /**
     * The returned long is opaque to Java and is passed back as the handle argument of the
     * per-model natives below.
     */
    static native long nativeCreate(byte[] modelBytes, int skinType);

    static native long nativeModelCreatePlayer(byte[] modelBytes, int skinType);

    static native long nativeModelCreateProp(byte[] modelBytes);

    static native long nativeModelCreatePropWithSkin(byte[] modelBytes, byte[] skinBytes, int skinType);

    static native void nativeModelDestroy(long modelHandle);

    static native void nativeDestroy(long handle);

    /**
     * Takes both absolute time and frame delta, and draws into the caller-supplied Bitmap rather
     * than allocating one.
     */
    static native void nativeRender(long handle, int viewWidth, int viewHeight, float timeSeconds,
                                    float deltaSeconds, Bitmap output);

    static native void nativeSetYaw(long handle, float degrees);

    static native float nativeGetYaw(long handle);

    static native void nativePlayAnimation(long handle, int id, float speedMultiplier, boolean loop);

    static native void nativeStopAnimation(long handle);

    static native void nativeSquashTap(long handle, float intensity);

    static native void nativeSetSquashDepth(long handle, float depth);

    static native void nativePlaySwing(long handle, float intensity);

    static native void nativePlayInteract(long handle);

    static native void nativeSetGaze(long handle, float targetX, float targetY, boolean attached);

    static native void nativeSetHeadRange(long handle, float pitchDeg, float yawDeg);

    static native void nativeSetTau(long handle, float tauEquip, float tauEquipOff, float tauSwing, float tauAttach);

    static native void nativeSetCameraDistance(long handle, float distance);

    static native void nativeSetOuterLayer(long handle, boolean outerVisible);

    /**
     * Unlike most setters here, the skin and cape natives return a String, produced on the native
     * side.
     */
    static native String nativeSetSkin(long handle, byte[] skinBytes, int skinType);

    static native String nativeSetCape(long handle, byte[] capeBytes);

    static native void nativeSetLighting(long handle, float dirR, float dirG, float dirB, float ambient);

    /**
     * Coordinates are in view space, the same space as the width and height given to nativeRender.
     */
    static native boolean nativeHitTest(long handle, float viewX, float viewY);

    static native void nativeSetSuperSample(long handle, float factor);

    // ---- Scene -----------------------------------------------
    static native long nativeSceneCreate();
    static native void nativeSceneDestroy(long sceneHandle);
    /**
     * The int returned here is the idx that the multi-model natives below take for the same scene
     * handle.
     */
    static native int nativeSceneAddModel(long sceneHandle, long tempHandle);
    static native void nativeSceneRemoveModel(long sceneHandle, int index);
    static native void nativeSceneSetCamera(long sceneHandle, float eyeX, float eyeY, float eyeZ,
                                            float ox, float oy, float oz, int mode, float distance);
    static native void nativeSceneSetLighting(long sceneHandle, float dirR, float dirG, float dirB, float ambient);
    static native void nativeSceneRender(long sceneHandle, int w, int h, float deltaTime, Bitmap out);
    /**
     * Unlike nativeHitTest, this one takes normalized device coordinates and returns an int
     * instead of a boolean.
     */
    static native int nativeSceneHitTest(long sceneHandle, float ndcX, float ndcY);

    // Multi-model API:
    static native void nativeSceneSetScale(long s, int idx, float scale);
    static native void nativeSceneSetPosition(long s, int idx, float x, float y, float z);
    static native void nativeSceneSetRotation(long s, int idx, float yaw, float pitch, float roll);
    static native void nativeSceneSetOuterLayer(long s, int idx, boolean visible);
    static native String nativeSceneSetSkin(long s, int idx, byte[] skin, int skinType);
    static native String nativeSceneSetCape(long s, int idx, byte[] capeBytes);
    static native String nativeSceneClipPlay(long s, int idx, String clip, float speed);
    static native String nativeSceneClipStop(long s, int idx, String clip);
    static native String nativeSceneClipPause(long s, int idx, String clip);
    static native String nativeSceneClipSetSpeed(long s, int idx, String clip, float speed);
    static native String nativeSceneClipSetWeight(long s, int idx, String clip, float weight);
    static native String nativeSceneClipSetLoop(long s, int idx, String clip, boolean loop);
    static native boolean nativeSceneClipIsPlaying(long s, int idx, String clip);
    /**
     * The screen variant takes two coordinates, while nativeSceneSetGazeScene below takes a
     * three-component scene position.
     */
    static native void nativeSceneSetGazeScreen(long s, int idx, float sx, float sy, boolean fast);
    static native void nativeSceneSetGazeScene(long s, int idx, float sx, float sy, float sz, boolean fast);
    static native void nativeSceneSquashTap(long s, int idx, float strength);
    static native void nativeScenePlayInteract(long s, int idx);
    static native String nativeSceneSetTexture(long s, int idx, String partName, byte[] rgbaPixels);
    static native void nativeSceneSetSuperSample(long sceneHandle, float factor);
}
