/*
 * Runnable posted onto the chat list's view queue that broadcasts one message to
 * ChatStatusNotifier observers, then appends it to the service's adapter and redraws the list.
 */
package com.ralvalor.anchortooldemo.floatingbar;

import com.ralvalor.anchortooldemo.notifier.ChatStatusNotifier;

import org.json.JSONObject;

class ChatAppender implements Runnable {
	final FloatingChatBarService service;
	final JSONObject object;
	ChatAppender(FloatingChatBarService service, JSONObject object) {
		this.service = service;
		this.object = object;
	}
	@Override
	public void run() {
		ChatStatusNotifier.getInstance().sendBarrage(object.toString());
		service.chatAdapter.addFromJson(object);
		// The adapter must be told of the new row, or the list keeps showing stale content.
		service.chatAdapter.notifyDataSetChanged();
	}
}
