/* Stand-in for the GStreamer runtime (libgstreamer_android.so): MCPlayer and JNIGlue load it
 * before libmcplayer.so. It holds no pipeline elements; the player stand-in is stubs/mcplayer.c. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    return JNI_VERSION_1_4;
}
