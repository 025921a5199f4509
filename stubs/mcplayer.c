/* Stand-in for the native player (libmcplayer.so) behind MCPlayer and JNIGlue. It decodes and
 * draws nothing: GstNativeInit keeps and prints the pipeline text and reports it through
 * onShowMessage; GstNativeCapturePush reports a frame's size and checksum. */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

enum { MSG_PLAYING = 1, MSG_PUSHED = 2 };
#define CAPTURE_FRAMES 2

typedef struct { jfieldID priv; jmethodID show, capture; } Ids;   /* one set per Java class */
typedef struct { char *desc; jobject surface; } Pipeline;

static Ids player_ids, glue_ids;

static jboolean class_init(JNIEnv *env, jclass c, Ids *ids)
{
    ids->priv = (*env)->GetFieldID(env, c, "native_private", "J");
    ids->show = (*env)->GetMethodID(env, c, "onShowMessage", "(I[Ljava/lang/String;)V");
    ids->capture = (*env)->GetMethodID(env, c, "onCaptureScreen", "([B)Z");
    return ids->priv && ids->show && ids->capture;
}

static Pipeline *pipeline(JNIEnv *env, jobject obj, Ids *ids)
{
    return (Pipeline *)(intptr_t)(*env)->GetLongField(env, obj, ids->priv);
}

static void show(JNIEnv *env, jobject obj, Ids *ids, int id, const char *arg0, const char *arg1)
{
    jobjectArray a = (*env)->NewObjectArray(env, 2, (*env)->FindClass(env, "java/lang/String"), NULL);
    (*env)->SetObjectArrayElement(env, a, 0, (*env)->NewStringUTF(env, arg0));
    (*env)->SetObjectArrayElement(env, a, 1, (*env)->NewStringUTF(env, arg1));
    (*env)->CallVoidMethod(env, obj, ids->show, id, a);
}

static jboolean push(JNIEnv *env, jobject obj, Ids *ids, jbyteArray b)
{
    jsize n = (*env)->GetArrayLength(env, b);
    jbyte *p = (*env)->GetByteArrayElements(env, b, NULL);
    unsigned long sum = 0;
    char count[16], check[24];
    for (jsize i = 0; i < n; i++)
        sum += (unsigned char)p[i];
    (*env)->ReleaseByteArrayElements(env, b, p, JNI_ABORT);
    snprintf(count, sizeof count, "%d", (int)n);
    snprintf(check, sizeof check, "%lu", sum);
    show(env, obj, ids, MSG_PUSHED, count, check);
    return JNI_TRUE;
}

/* Pulls frames of the appsrc caps' size from onCaptureScreen, as a stream would, and pushes each. */
static void capture(JNIEnv *env, jobject obj, Ids *ids, const char *desc)
{
    const char *w = strstr(desc, "width="), *h = strstr(desc, "height=");
    jsize size = strstr(desc, "appsrc") && w && h ? atoi(w + 6) * atoi(h + 7) * 4 : 0;
    for (int i = 0; i < CAPTURE_FRAMES && size > 0; i++) {
        jbyteArray b = (*env)->NewByteArray(env, size);
        if (!(*env)->CallBooleanMethod(env, obj, ids->capture, b) || (*env)->ExceptionCheck(env))
            return;
        push(env, obj, ids, b);
    }
}

static jboolean init(JNIEnv *env, jobject obj, Ids *ids, jstring text, jint deh)
{
    Pipeline *p = calloc(1, sizeof *p);
    const char *s = (*env)->GetStringUTFChars(env, text, NULL);
    p->desc = strdup(s);
    (*env)->ReleaseStringUTFChars(env, text, s);
    (*env)->SetLongField(env, obj, ids->priv, (jlong)(intptr_t)p);
    fprintf(stderr, "mcplayer: playing (flags 0x%x): %s\n", (unsigned)deh, p->desc);
    fflush(stderr);
    show(env, obj, ids, MSG_PLAYING, "PLAYING", p->desc);
    if (!(*env)->ExceptionCheck(env))
        capture(env, obj, ids, p->desc);
    return JNI_TRUE;
}

static void surface_finalize(JNIEnv *env, jobject obj, Ids *ids)
{
    Pipeline *p = pipeline(env, obj, ids);
    if (p && p->surface) {
        (*env)->DeleteGlobalRef(env, p->surface);
        p->surface = NULL;
    }
}

static jboolean surface_init(JNIEnv *env, jobject obj, Ids *ids, jobject surface)
{
    Pipeline *p = pipeline(env, obj, ids);
    surface_finalize(env, obj, ids);
    if (p)
        p->surface = (*env)->NewGlobalRef(env, surface);
    return p != NULL;
}

static void finalize(JNIEnv *env, jobject obj, Ids *ids)
{
    Pipeline *p = pipeline(env, obj, ids);
    if (!p)
        return;
    surface_finalize(env, obj, ids);
    free(p->desc);
    free(p);
    (*env)->SetLongField(env, obj, ids->priv, 0);
}

/* The same natives for each class, each with its own ids. */
#define NATIVE(type, CLS, name) JNIEXPORT type JNICALL Java_com_talmerix_##CLS##_GstNative##name
#define NATIVES(CLS, IDS) \
NATIVE(jboolean, CLS, ClassInit)(JNIEnv *env, jclass c) { return class_init(env, c, &IDS); } \
NATIVE(jboolean, CLS, Init)(JNIEnv *env, jobject obj, jstring text, jint deh) \
{ return init(env, obj, &IDS, text, deh); } \
NATIVE(void, CLS, Finalize)(JNIEnv *env, jobject obj) { finalize(env, obj, &IDS); } \
NATIVE(jboolean, CLS, SurfaceInit)(JNIEnv *env, jobject obj, jobject surface) \
{ return surface_init(env, obj, &IDS, surface); } \
NATIVE(void, CLS, SurfaceFinalize)(JNIEnv *env, jobject obj) { surface_finalize(env, obj, &IDS); }

NATIVES(mcplayer_MCPlayer, player_ids)
NATIVES(ebag_jni_JNIGlue, glue_ids)

NATIVE(jboolean, ebag_jni_JNIGlue, CapturePush)(JNIEnv *env, jobject obj, jbyteArray b)
{
    return push(env, obj, &glue_ids, b);
}
