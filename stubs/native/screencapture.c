/*
 * Stand-in for the device's libscreencapture (the framebuffer driver library, not available
 * here): this machine has no framebuffer, so it reports an empty one and reads no pixels.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_sec_android_app_screencapture_ScreenCapture_getFrameBuffer(JNIEnv *env, jobject self, jbyteArray pixels) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_sec_android_app_screencapture_ScreenCapture_getHeight(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_android_app_screencapture_ScreenCapture_getLineLength(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_android_app_screencapture_ScreenCapture_getBytePerPixel(JNIEnv *env, jobject self) {
    return 4;
}
