/*
 * Routes JSON frames from ChatServer to the floating bar service by their "cmdid". A viewer-count
 * frame updates the notifier and the header. Chat, fan-level and gift frames reach onChatMessage,
 * and gifts get there only for the anchor's own room. Unknown commands are ignored.
 */
package com.ralvalor.anchortooldemo.floatingbar;

import com.ralvalor.anchortooldemo.AnchorToolApplication;
import com.ralvalor.anchortooldemo.JsonCallback;
import com.ralvalor.anchortooldemo.notifier.ChatStatusNotifier;

import org.json.JSONObject;

class ChatMessageListener implements JsonCallback {
	
	final FloatingChatBarService service;
	
	ChatMessageListener(FloatingChatBarService service) {
		this.service = service;
	}

	@Override
	public void onJsonReceived(JSONObject jObj) {
		String cmdId = jObj.optString("cmdid");
		// Switching on length narrows the case before the string test: "getuc" is 5 characters and
		// "Gift.Use" is 8. A missing cmdid yields "", which matches no case.
		switch (cmdId.length()) {
			case 5:
				if ("getuc".equalsIgnoreCase(cmdId)) {
					String onlineCount = jObj.optString("count");
					// A non-numeric count skips the notifier, but the raw string is still shown by
					// setViewerCount below.
					try {
						ChatStatusNotifier.getInstance().updateOnlinePerson(Integer.parseInt(onlineCount));
					} catch (NumberFormatException e) {
						
					}
					service.setViewerCount(onlineCount);
				}
				break;
			case 8:
				if ("Gift.Use".equalsIgnoreCase(cmdId)) {
					JSONObject dataJson = jObj.optJSONObject("data");
					// Gifts are forwarded only when their roomid matches the current anchor's
					// room; one without "data" is dropped.
					if (dataJson != null && dataJson.optString("roomid").equals(AnchorToolApplication.getAnchorInfo().roomId)) {
						service.onChatMessage(jObj.toString());
					}
				}
				break;
			case 11:
				if ("chatmessage".equalsIgnoreCase(cmdId)) {
					service.onChatMessage(jObj.toString());
				}
				break;
			case 13:
				if ("notefanslevel".equalsIgnoreCase(cmdId)) {
					service.onChatMessage(jObj.toString());
				}
				break;
		}
	}
}
