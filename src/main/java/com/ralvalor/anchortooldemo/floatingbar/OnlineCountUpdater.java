/*
 * Runnable that shows the latest viewer count, followed by the 人 suffix, in the bar's header.
 */
package com.ralvalor.anchortooldemo.floatingbar;

class OnlineCountUpdater implements Runnable {
	final FloatingChatBarService service;
	OnlineCountUpdater(FloatingChatBarService service) {
		this.service = service;
	}
	@Override
	public void run() {
		service.viewerCountView.setText(service.viewerCount + "人");
	}
}
