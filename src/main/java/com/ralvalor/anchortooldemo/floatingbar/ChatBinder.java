/*
 * Binder that hands a bound client the FloatingChatBarService instance that created it, read back
 * in BarServiceConnection.
 */
package com.ralvalor.anchortooldemo.floatingbar;

import android.os.Binder;

public class ChatBinder extends Binder {
	final FloatingChatBarService service;
	
	public ChatBinder(FloatingChatBarService service) {
		this.service = service;
	}
	
	public FloatingChatBarService getService() {
		return service;
	}
}
