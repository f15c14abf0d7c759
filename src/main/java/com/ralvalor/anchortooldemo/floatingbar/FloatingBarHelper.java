/*
 * Binds a context to FloatingChatBarService and unbinds it again. The bound service instance is
 * kept in a static field that BarServiceConnection fills. Call setup before teardown; teardown
 * resets the static state.
 */
package com.ralvalor.anchortooldemo.floatingbar;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.ralvalor.anchortooldemo.utils.LogUtil;

public class FloatingBarHelper {
	static FloatingChatBarService service;
	private static Context context;
	private static boolean bound = false;

	/**
	 * The same connection object must be passed to unbindService as was given to bindService.
	 */
	private static ServiceConnection connection = new BarServiceConnection();

	public static void teardown() {
		LogUtil.logDebug("FloatingBarHelper", "teardown");
		// This does nothing until the bind succeeded; the service need not have been delivered.
		if (context == null || !bound) return;
		try {
			context.unbindService(connection);
		} catch (Exception e) {

		}
		context = null;
		bound = false;
		service = null;
	}

	public static void setup(Context context) {
		LogUtil.logDebug("FloatingBarHelper", "setup");
		FloatingBarHelper.context = context;

		Intent intent = new Intent(FloatingBarHelper.context, FloatingChatBarService.class);

		// bound records whether the bind request was accepted, which teardown checks before
		// unbinding.
		bound = FloatingBarHelper.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}
}
