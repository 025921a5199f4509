/* Stand-in for the remote-desktop engine (librdesk.so) behind DecodeImage. It reaches no server:
 * nativeStart keeps the frame geometry, nativeGetScrnData gives a frame of one solid colour in it,
 * and each call logs a line that nativeGetLog hands out. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define CALL(name) JNIEXPORT jint JNICALL Java_com_talmerix_ebag_jni_DecodeImage_##name

static int frame_size;                  /* bytes a frame; 0 while no session runs */
static char log_text[4096];
static int log_len, log_read;

static void log_line(const char *fmt, ...)
{
    va_list ap;
    va_start(ap, fmt);
    int n = vsnprintf(log_text + log_len, sizeof log_text - log_len, fmt, ap);
    va_end(ap);
    if (n > 0)
        log_len = log_len + n < (int)sizeof log_text ? log_len + n : (int)sizeof log_text - 1;
}

CALL(nativeStart)(JNIEnv *env, jobject obj, jint work_type, jstring ser_ip, jint ser_port, jstring passwd,
                  jint frame_width, jint frame_height, jint depth, jint compresslevel)
{
    const char *ip = (*env)->GetStringUTFChars(env, ser_ip, NULL);
    log_line("start: type %d, %s:%d, %dx%dx%d, level %d\n", work_type, ip, ser_port,
             frame_width, frame_height, depth, compresslevel);
    (*env)->ReleaseStringUTFChars(env, ser_ip, ip);
    frame_size = frame_width * frame_height * depth / 8;
    return 0;
}

CALL(nativeGetScrnData)(JNIEnv *env, jobject obj, jbyteArray b)
{
    jsize n = (*env)->GetArrayLength(env, b);
    if (n > frame_size)
        n = frame_size;
    jbyte *p = (*env)->GetByteArrayElements(env, b, NULL);
    memset(p, 0x5a, n);
    (*env)->ReleaseByteArrayElements(env, b, p, 0);
    return n;
}

CALL(nativeGetLog)(JNIEnv *env, jobject obj, jbyteArray log)
{
    jsize n = (*env)->GetArrayLength(env, log);
    if (n > log_len - log_read)
        n = log_len - log_read;
    (*env)->SetByteArrayRegion(env, log, 0, n, (const jbyte *)log_text + log_read);
    log_read += n;
    if (log_read == log_len)
        log_len = log_read = 0;
    return n;
}

CALL(nativeStop)(JNIEnv *env, jobject obj, jint isquit)
{
    log_line("stop: quit %d\n", isquit);
    frame_size = 0;
    return 0;
}

CALL(nativeTestStop)(JNIEnv *env, jobject obj, jint test_int)
{
    log_line("test stop: %d\n", test_int);
    return 0;
}
