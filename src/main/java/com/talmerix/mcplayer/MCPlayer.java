package com.talmerix.mcplayer;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gstreamer.GStreamer;

/**
 * Plays an RTSP stream from a typed address on a SurfaceView, using the mcplayer native pipeline.
 */
public class MCPlayer extends Activity implements SurfaceHolder.Callback{
	
	/**
	 * 本地代码使用的私有数据。
	 */
	private long native_private; 
    private EditText et_addr;
    private Button bt_go;
    private SurfaceView sv;
    private SurfaceHolder sh;
    private String addr;
	
	static {
		/*var init gstreamer*/
		System.loadLibrary("gstreamer_android");
		/*var init mcplayer*/
		System.loadLibrary("mcplayer");
		// This call is native, so it must come after both libraries are loaded.
		GstNativeClassInit();
	}
	
	/*====================================================================*
	 *              Function: onCaptureScreen                             *
	 *====================================================================*/
	private long onCaptureScreen() {
		return 0;
	}
	
	/********************************************************************
	 *              Function: onCaptureScreen                           *
	 ********************************************************************/
	private boolean onCaptureScreen(byte[] b) {
		return false;
	}
	
	
	
	/*****************************************************************************
	 *              Function: onShowMessage                           *
	 *****************************************************************************/
	private void onShowMessage(int id,String[] args) {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
            // GStreamer must be set up before any pipeline call; if it fails, the activity
            // finishes before its layout is set.
            GStreamer.init(this);
        } catch (Exception e) {
            finish();
            return;
        }
		setContentView(R.layout.activity_main);
        et_addr=findViewById(R.id.et_addr);
        bt_go=findViewById(R.id.bt_go);
        sv = findViewById(R.id.surface_video);
        sh = sv.getHolder();
        sh.addCallback(this);
        
        bt_go.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				addr=et_addr.getText().toString();
				// The typed address is placed into the pipeline text as it is. RTP comes over UDP
				// on ports 3006-3011, and video is drawn by eglglessink on this view's surface.
				GstNativeInit("rtspsrc location="
						+ addr
						+ " protocols=udp-unicast port-range=3006-3011 ! decodebin2 ! eglglessink name=videosink create-window=false sync=true",
						0x80000082);
				GstNativeSurfaceInit(sh.getSurface());
				// Disabled so that a click builds the pipeline only once.
				bt_go.setEnabled(false);
			}
        	
        });
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        Log
                .d("GStreamer", "Surface changed to format " + format + " width "
                        + width + " height " + height);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("GStreamer", "Surface created: " + holder.getSurface());
        // The click handler also passes the surface, so either call may come first.
        GstNativeSurfaceInit(holder.getSurface());
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("GStreamer", "Surface destroyed");
        GstNativeSurfaceFinalize();
        // The surface is released before the pipeline is finalised, and the button stays disabled,
        // so no new pipeline starts afterwards.
        GstNativeFinalize();
    }
	

/********************************************************************************
 * C functions wrappers
 *******************************************************************************/
private native boolean GstNativeInit(String connectkey,int deh) ;

private native void GstNativeFinalize() ;

private native boolean GstNativeSurfaceInit(Object surface) ;

private native void GstNativeSurfaceFinalize() ;

private static native boolean GstNativeClassInit();




}
