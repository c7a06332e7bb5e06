/*
 * Stand-in for libvulkan_check, the launcher's native Vulkan probe (VulkanChecker), which on a
 * device loads the Vulkan driver and reads the GPU's capabilities. This machine has no Android GPU
 * driver, so the stand-in answers as a device without Vulkan does: it reports through the log
 * callback that no Vulkan loader was found and returns no capabilities.
 */
#include <jni.h>
#include <stddef.h>

static jobject log_callback = NULL;

/* Sends one line to the callback set by nativeSetLogCallback, if any. */
static void log_line(JNIEnv *env, const char *level, const char *message) {
    if (log_callback == NULL) return;
    jclass cls = (*env)->GetObjectClass(env, log_callback);
    jmethodID on_log = (*env)->GetMethodID(env, cls, "onLog", "(Ljava/lang/String;Ljava/lang/String;)V");
    if (on_log == NULL) return;
    jstring jlevel = (*env)->NewStringUTF(env, level);
    jstring jmessage = (*env)->NewStringUTF(env, message);
    (*env)->CallVoidMethod(env, log_callback, on_log, jlevel, jmessage);
    (*env)->DeleteLocalRef(env, jlevel);
    (*env)->DeleteLocalRef(env, jmessage);
    (*env)->DeleteLocalRef(env, cls);
}

JNIEXPORT void JNICALL
Java_com_prinetec_zalithlauncher_utils_device_VulkanChecker_nativeSetLogCallback(JNIEnv *env, jclass clazz, jobject callback) {
    if (log_callback != NULL) (*env)->DeleteGlobalRef(env, log_callback);
    log_callback = callback == NULL ? NULL : (*env)->NewGlobalRef(env, callback);
}

JNIEXPORT jobject JNICALL
Java_com_prinetec_zalithlauncher_utils_device_VulkanChecker_nativeCheckVulkan(
        JNIEnv *env, jclass clazz, jstring driver_path, jstring native_dir, jstring cache_dir) {
    if (driver_path != NULL) {
        log_line(env, "INFO", "A custom driver was given; it needs a Vulkan loader to load");
    }
    log_line(env, "ERROR", "libvulkan.so not found: this device has no Vulkan");
    return NULL;
}
