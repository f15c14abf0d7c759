/*
 * Receives the bind result for the floating chat bar service and publishes that service through
 * FloatingBarHelper's shared static field, clearing the field again on disconnect.
 */
package com.ralvalor.anchortooldemo.floatingbar;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class BarServiceConnection implements ServiceConnection {
	@Override
	public void onServiceConnected(ComponentName componentName, IBinder binder) {
		// The cast relies on the service's onBind returning a ChatBinder.
		ChatBinder chatBinder = (ChatBinder) binder;
		FloatingBarHelper.service = chatBinder.getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		FloatingBarHelper.service = null;
	}
}
