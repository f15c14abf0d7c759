/*
 * Callback interface through which MessageDispatchHandler passes each dequeued chat message on as
 * a JSONObject.
 */
package com.ralvalor.anchortooldemo;

import org.json.JSONObject;

public interface JsonListener {
    void onJsonReceived(JSONObject jsonObject);
}
