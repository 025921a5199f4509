package com.gstreamer;

import android.content.Context;

/**
 * Stand-in for the GStreamer SDK's class: the runtime it would set up is the stand-in library
 * stubs/gstreamer_android.c, which MCPlayer has already loaded, so there is nothing left to do.
 */
public final class GStreamer {
    public static void init(Context context) throws Exception {
    }
}
