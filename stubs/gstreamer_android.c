/* Stand-in for the GStreamer runtime (libgstreamer_android.so), which MCPlayer and JNIGlue load
 * before libmcplayer.so. It holds no elements: the player stand-in is stubs/mcplayer.c. */
