/*
 * Runnable that shows the latest sender's name followed by ": " in the service's name view.
 */
package com.ralvalor.anchortooldemo.floatingbar;

class NameUpdater implements Runnable {
	final FloatingChatBarService service;
	NameUpdater(FloatingChatBarService service) {
		this.service = service;
	}
	@Override
	public void run() {
		service.nameView.setText(service.fromName + ": ");
	}
}
