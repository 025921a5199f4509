/*
 * The stub's init is empty, whereas the SDK's GStreamer.init sets up the native runtime.
 */
package com.gstreamer;

import android.content.Context;

/** Stand-in for the GStreamer SDK's class: the stand-in runtime needs no setting up. */
public final class GStreamer {
    public static void init(Context context) throws Exception {
    }
}
