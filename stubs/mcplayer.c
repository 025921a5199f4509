/* Stand-in for the native player (libmcplayer.so) behind MCPlayer and JNIGlue. It decodes and
 * draws nothing: GstNativeInit keeps and prints the pipeline text and reports it as playing through
 * onShowMessage. For an appsrc pipeline whose caps give width= and height=, it pulls frames through
 * onCaptureScreen and pushes each with GstNativeCapturePush, which reports its size and checksum. */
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

static void show(JNIEnv *env, jobject obj, Ids *ids, int id, int n, const char **args)
{
    jobjectArray a = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < n; i++)
        (*env)->SetObjectArrayElement(env, a, i, (*env)->NewStringUTF(env, args[i]));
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
    show(env, obj, ids, MSG_PUSHED, 2, (const char *[]){ count, check });
    return JNI_TRUE;
}

static void capture(JNIEnv *env, jobject obj, Ids *ids, const char *desc)
{
    const char *w = strstr(desc, "width="), *h = strstr(desc, "height=");
    if (!strstr(desc, "appsrc") || !w || !h)
        return;
    jsize size = atoi(w + 6) * atoi(h + 7) * 4;
    for (int i = 0; i < CAPTURE_FRAMES && size > 0; i++) {
        jbyteArray b = (*env)->NewByteArray(env, size);
        if (!(*env)->CallBooleanMethod(env, obj, ids->capture, b) || (*env)->ExceptionCheck(env))
            return;
        push(env, obj, ids, b);
        (*env)->DeleteLocalRef(env, b);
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
    show(env, obj, ids, MSG_PLAYING, 2, (const char *[]){ "PLAYING", p->desc });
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
#define NATIVES(CLS, IDS) \
JNIEXPORT jboolean JNICALL Java_com_talmerix_##CLS##_GstNativeClassInit(JNIEnv *env, jclass c) \
{ return class_init(env, c, &IDS); } \
JNIEXPORT jboolean JNICALL Java_com_talmerix_##CLS##_GstNativeInit(JNIEnv *env, jobject obj, jstring text, jint deh) \
{ return init(env, obj, &IDS, text, deh); } \
JNIEXPORT void JNICALL Java_com_talmerix_##CLS##_GstNativeFinalize(JNIEnv *env, jobject obj) \
{ finalize(env, obj, &IDS); } \
JNIEXPORT jboolean JNICALL Java_com_talmerix_##CLS##_GstNativeSurfaceInit(JNIEnv *env, jobject obj, jobject surface) \
{ return surface_init(env, obj, &IDS, surface); } \
JNIEXPORT void JNICALL Java_com_talmerix_##CLS##_GstNativeSurfaceFinalize(JNIEnv *env, jobject obj) \
{ surface_finalize(env, obj, &IDS); }

NATIVES(mcplayer_MCPlayer, player_ids)
NATIVES(ebag_jni_JNIGlue, glue_ids)

JNIEXPORT jboolean JNICALL Java_com_talmerix_ebag_jni_JNIGlue_GstNativeCapturePush(JNIEnv *env, jobject obj, jbyteArray b)
{
    return push(env, obj, &glue_ids, b);
}
