/*
 * Stand-in for the device's libscreencapture (the framebuffer driver library, not available
 * here): this machine has no framebuffer, so it reports a small one of WIDTH x HEIGHT pixels,
 * 4 bytes a pixel (R, G, B, A in memory), filled with one plain colour.
 */
#include <jni.h>

#define WIDTH 8
#define HEIGHT 4
#define BYTES_PER_PIXEL 4

static const jbyte COLOUR[BYTES_PER_PIXEL] = {(jbyte) 0xE0, (jbyte) 0x80, (jbyte) 0x20, (jbyte) 0xFF};

JNIEXPORT jboolean JNICALL Java_com_sec_android_app_screencapture_ScreenCapture_getFrameBuffer(JNIEnv *env, jobject self, jbyteArray pixels) {
    jsize length = (*env)->GetArrayLength(env, pixels);
    jbyte *bytes = (*env)->GetByteArrayElements(env, pixels, NULL);
    for (jsize i = 0; i < length; i++) {
        bytes[i] = COLOUR[i % BYTES_PER_PIXEL];
    }
    (*env)->ReleaseByteArrayElements(env, pixels, bytes, 0);
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_sec_android_app_screencapture_ScreenCapture_getHeight(JNIEnv *env, jobject self) {
    return HEIGHT;
}

JNIEXPORT jint JNICALL Java_com_sec_android_app_screencapture_ScreenCapture_getLineLength(JNIEnv *env, jobject self) {
    return WIDTH * BYTES_PER_PIXEL;
}

JNIEXPORT jint JNICALL Java_com_sec_android_app_screencapture_ScreenCapture_getBytePerPixel(JNIEnv *env, jobject self) {
    return BYTES_PER_PIXEL;
}
