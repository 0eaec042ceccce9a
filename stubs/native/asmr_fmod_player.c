/*
 * Stand-in for the app's native player library libasmr-fmod-player.so (built on FMOD, which
 * cannot be had here). It holds the JNI functions of com.renvenor.sleepsounds.media.NativeHelper
 * and hands each call to the engine stand-in in libfmod.so (fmod_engine.c). It also exports the
 * test probe fmodstub.EngineProbe.getVolume(int) / getPath(int), which read the engine's table.
 * Portable C (C99), no asm.
 *
 * Build, after libfmod.so is in target/native (see fmod_engine.c):
 *   gcc -std=c99 -O2 -Wall -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *       -Wl,-soname,libasmr-fmod-player.so -Wl,-rpath,'$ORIGIN' \
 *       -o target/native/libasmr-fmod-player.so stubs/native/asmr_fmod_player.c \
 *       -Ltarget/native -lfmod
 */
#include <jni.h>

#include "fmod_engine.h"

/* NativeHelper.init() */
JNIEXPORT void JNICALL
Java_com_renvenor_sleepsounds_media_NativeHelper_init(JNIEnv *env, jclass clazz) {
    (void)env;
    (void)clazz;
    fmodstub_init();
}

/* NativeHelper.play(String filePath, int index): a null path or an unreadable file plays nothing. */
JNIEXPORT void JNICALL
Java_com_renvenor_sleepsounds_media_NativeHelper_play(JNIEnv *env, jclass clazz,
                                                      jstring filePath, jint index) {
    const char *path;
    (void)clazz;
    if (filePath == NULL) {
        return;
    }
    path = (*env)->GetStringUTFChars(env, filePath, NULL);
    if (path == NULL) {
        return; /* OutOfMemoryError is pending */
    }
    fmodstub_play(path, (int)index);
    (*env)->ReleaseStringUTFChars(env, filePath, path);
}

/* NativeHelper.stop(int index) */
JNIEXPORT void JNICALL
Java_com_renvenor_sleepsounds_media_NativeHelper_stop(JNIEnv *env, jclass clazz, jint index) {
    (void)env;
    (void)clazz;
    fmodstub_stop((int)index);
}

/* NativeHelper.setvolumeplayer(int access, float volume): access is the sound index. */
JNIEXPORT void JNICALL
Java_com_renvenor_sleepsounds_media_NativeHelper_setvolumeplayer(JNIEnv *env, jclass clazz,
                                                                 jint access, jfloat volume) {
    (void)env;
    (void)clazz;
    fmodstub_set_volume((int)access, (float)volume);
}

/* NativeHelper.isSoundPlaying(int index) */
JNIEXPORT jboolean JNICALL
Java_com_renvenor_sleepsounds_media_NativeHelper_isSoundPlaying(JNIEnv *env, jclass clazz,
                                                                jint index) {
    (void)env;
    (void)clazz;
    return fmodstub_is_playing((int)index) ? JNI_TRUE : JNI_FALSE;
}

/* Test probe: fmodstub.EngineProbe.getVolume(int) -> the engine's stored volume for the index. */
JNIEXPORT jfloat JNICALL
Java_fmodstub_EngineProbe_getVolume(JNIEnv *env, jclass clazz, jint index) {
    (void)env;
    (void)clazz;
    return (jfloat)fmodstub_get_volume((int)index);
}

/* Test probe: fmodstub.EngineProbe.getPath(int) -> the index's last played path, or null. */
JNIEXPORT jstring JNICALL
Java_fmodstub_EngineProbe_getPath(JNIEnv *env, jclass clazz, jint index) {
    char buf[4096];
    (void)clazz;
    if (!fmodstub_get_path((int)index, buf, sizeof buf)) {
        return NULL;
    }
    return (*env)->NewStringUTF(env, buf);
}
