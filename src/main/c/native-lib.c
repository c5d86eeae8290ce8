/*
 * The app's native library, loaded by SplashActivity's static initializer. The app's hidden
 * privacy text behind SplashActivity.QualityPrivacy() is not recreated: nothing calls it, and
 * this library is built without it.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
