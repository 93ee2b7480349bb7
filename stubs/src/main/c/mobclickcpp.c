/*
 * Stand-in for libmobclickcpp, the native half of the analytics helper, which ships with the game.
 * It only lets System.loadLibrary("mobclickcpp") load a real library on the host.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
