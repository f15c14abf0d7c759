/*
 * Lazily created singleton Observable that tells observers to exit or stop, each through a Bundle
 * with its own "operation" code.
 */
package com.ralvalor.anchortooldemo.notifier;

import android.os.Bundle;

import java.util.Observable;

public class ExitNotifier extends Observable {
	private static ExitNotifier instance;
	
	private ExitNotifier() {
		
	}
	
	public static ExitNotifier getInstance() {
		if (instance == null) instance = new ExitNotifier();
		return instance;
	}
	
	public void notifyExit(boolean killProcess) {
		setChanged();
		Bundle msg = new Bundle();
		msg.putInt("operation", 1001);
		notifyObservers(msg);
		// Observers run synchronously inside notifyObservers, so all of them have been notified
		// before the process ends.
		if (killProcess) System.exit(0);
	}
	
	public void notifyStop() {
		setChanged();
		Bundle msg = new Bundle();
		msg.putInt("operation", 1004);
		notifyObservers(msg);
	}
}
