/*
 * Runnable that copies the service's latest message content into its content text view on the UI
 * thread.
 */
package com.ralvalor.anchortooldemo.floatingbar;

class ContentUpdater implements Runnable {
	final FloatingChatBarService service;
	ContentUpdater(FloatingChatBarService service) {
		this.service = service;
	}
	@Override
	public void run() {
		service.contentView.setText(service.content);
	}
}
