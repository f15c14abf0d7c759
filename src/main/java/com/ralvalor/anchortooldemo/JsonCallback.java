/*
 * Receives each JSON message that ChatDataCallback parses from the chat stream.
 */
package com.ralvalor.anchortooldemo;

import org.json.JSONObject;

public interface JsonCallback {
	void onJsonReceived(final JSONObject json);
}
