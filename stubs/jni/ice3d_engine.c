/*
 * Stand-in for the game's native engine (not rebuilt here): the seven native methods of
 * com.pririvan.cricketfever.ICE3DAndroidFramework. Create gives a non-zero handle, init succeeds,
 * the others do nothing and give 0.
 */
#include <jni.h>

#define FRAMEWORK(name) Java_com_pririvan_cricketfever_ICE3DAndroidFramework_##name

JNIEXPORT jint JNICALL FRAMEWORK(nativeCreateInstance)(JNIEnv *env, jobject self) { return 1; }
JNIEXPORT jint JNICALL FRAMEWORK(nativeOnDraw)(JNIEnv *env, jobject self, jint framework) { return 0; }
JNIEXPORT jint JNICALL FRAMEWORK(nativeInit)(JNIEnv *env, jobject self, jint framework) { return 1; }
JNIEXPORT jint JNICALL FRAMEWORK(nativeHandleEvent)(JNIEnv *env, jobject self, jint framework, jint type, jint x,
                                                    jint y) { return 0; }
JNIEXPORT jint JNICALL FRAMEWORK(nativeLoop)(JNIEnv *env, jobject self, jint framework, jlong tick) { return 0; }
JNIEXPORT void JNICALL FRAMEWORK(nativeFree)(JNIEnv *env, jobject self, jint framework) { }
JNIEXPORT jint JNICALL FRAMEWORK(nativeOnPurchaseDone)(JNIEnv *env, jobject self, jint framework, jint isSuccess,
                                                       jint responseCode) { return 0; }
