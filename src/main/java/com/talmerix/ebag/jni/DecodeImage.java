package com.talmerix.ebag.jni;

import android.util.Log;

public class DecodeImage {
    
    private static final String TAG = "DecodeImage";
    
    static {
        // If rdesk fails to load, the error is only logged and the class still loads; every native
        // call below then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("rdesk");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Error: Could not load DecodeImage jni natives");
        }
    }
    
    public native int nativeStart(int work_type, String ser_ip, int ser_port, String passwd, int frame_width, int frame_height, int depth, int compresslevel);
    public native int nativeGetLog(byte[] log);
    public native int nativeGetScrnData(byte[] b);
    public native int nativeStop(int isquit);
    
    public native int nativeTestStop(int test_int);
}
