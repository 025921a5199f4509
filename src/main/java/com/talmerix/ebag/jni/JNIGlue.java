package com.talmerix.ebag.jni;

import android.util.Log;

import com.talmerix.mcplayer.ShowMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Java side of the mcplayer library; it also keeps one su shell open for screen capture.
 */
public class JNIGlue {
	/**
	 * 本地代码使用的私有数据。
	 */
	private long native_private; 
	private ShowMessage sm;

	static {
		/*var init gstreamer*/
		System.loadLibrary("gstreamer_android");
		/*var init mcplayer*/
		System.loadLibrary("mcplayer");
		// Runs once per class load and is itself native, so both libraries must already be loaded.
		JNIGlue.GstNativeClassInit();
	}
	
	private Process process = null;
	private DataInputStream pis = null;
	private DataOutputStream pos = null;

	public JNIGlue() {
		
	}
	
	public JNIGlue(ShowMessage sm) {
		this.sm = sm;
	}



	/********************************************************************
	 *              Function: GstNativeCapturePush                      *
	 ********************************************************************/
	private native boolean GstNativeCapturePush(byte[] b);

	/*---------------------------------------------------------------------------*
	 *              Function: onCaptureScreen                                    *
	 *              Purpose:  Capture Screen Data into the given buffer          *
	 *---------------------------------------------------------------------------*/
	private boolean onCaptureScreen(byte[] b) {
		// Needs screencapinit first; otherwise pos and pis are still null.
		try {
			final byte[] buffer = new byte[4];
			int w,h;
			pos.writeBytes("/system/bin/screencap\n");
			pos.flush();
			// screencap output header: little-endian width, height, format
			pis.readFully(buffer);
			// The four header bytes are little-endian; masking each one stops negative bytes from
			// sign-extending. 0x80 0x02 0x00 0x00 gives width 640.
			w = ((buffer[3]<<24)&0xff000000)
					| ((buffer[2]<<16)&0x00ff0000)
					| ((buffer[1]<<8)&0x0000ff00)
					| (buffer[0]&0x000000ff);
			pis.readFully(buffer);
			h = ((buffer[3]<<24)&0xff000000)
					| ((buffer[2]<<16)&0x00ff0000)
					| ((buffer[1]<<8)&0x0000ff00)
					| (buffer[0]&0x000000ff);
			// The third header word is read only so the pixel data comes next.
			pis.readFully(buffer);
			// Four bytes per pixel, so 640x480 needs 1,228,800 bytes, and b must be at least that
			// large.
			pis.readFully(b, 0, w*h*4);
		} catch (IOException e) {
			Log.d("ye", "capture error!");
			return false;
		}
		return true;
	}

	/**
	 * Starts the root shell that capture commands go to; if exec fails, all three fields stay
	 * null.
	 */
	public void screencapinit() {
		try {
			process = Runtime.getRuntime().exec("su"); 
			pis = new DataInputStream(process.getInputStream());     
			pos = new DataOutputStream(process.getOutputStream());     
		} catch (IOException e) {
			Log.d("mcplayer","Run 'su' failed!");
		}
	}

	/**
	 * Closes the streams and clears process so that screencapinit can open a new shell.
	 */
	public void screencapQuit() {
		try {
			if (pos != null) {
				pos.writeBytes("exit \n");
				pos.flush();
				pos.writeBytes("exit \n");
				pos.flush();
				pos.close();
			}
			if (pis != null) {
				pis.close();
			}
		} catch (IOException e) {
			Log.d("ye", "capture quit error!");
		} finally {
			if (process != null) {
				process.destroy();
				process = null;
			}
		}
	}

	/*****************************************************************************
	 *              Function: onShowMessage                           *
	 *****************************************************************************/
	private void onShowMessage(int id,String[] args) {
		sm.showMessage(id,args);
	}

	/********************************************************************************
	 * C functions wrappers
	 *******************************************************************************/
	public native boolean GstNativeInit(String connectkey, int deh);

	public native void GstNativeFinalize();

	public native boolean GstNativeSurfaceInit(Object surface);

	public native void GstNativeSurfaceFinalize();

	public static native boolean GstNativeClassInit();

}
