package com.talmerix.mcplayer;

/**
 * Target of JNIGlue.onShowMessage, which passes id and args on unchanged.
 */
public interface ShowMessage {
	public  void showMessage(int id,String[] args);
}
