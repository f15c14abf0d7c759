/*
 * Handles the dispatch reply for the publish URL. Either outcome first sends message 101 to clear
 * liveActive and dismiss progress. On success, for the "dlrtmp" provider, it saves the dispatch
 * URL and builds the publish address from the first "sug" entry. It then requests the live opening
 * and the chat room.
 */
package com.ralvalor.anchortooldemo;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PublishUrlResponseHandler extends AsyncHttpResponseHandler {
    final StartLiveActivity activity;
    final String url;

    PublishUrlResponseHandler(final StartLiveActivity activity, final String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
            Throwable error) {
        activity.activityHandler.obtainMessage(101).sendToTarget();
        // A failed dispatch leaves the room closed, at live state 1, and requests nothing further.
        StartLiveActivity.setLiveState(activity, 1);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
        activity.activityHandler.obtainMessage(101).sendToTarget();

        try {
            final String data = new String(binaryData, "UTF-8");
            // Provider names compare without regard to case.
            if ("dlrtmp".equalsIgnoreCase(AnchorToolApplication.getAnchorInfo().provider)) {
                AppSettings.getInstance().setIpDispatchUrl(url);
                // parse json url suggest
                JSONObject jObj = new JSONObject(data);
                // getJSONArray throws a JSONException when "sug" is absent.
                JSONArray jArr = jObj.getJSONArray("sug");

                String urlSuggest = jArr.getString(0) + "/" + AnchorToolApplication.getAnchorInfo().cdn;
                AnchorToolApplication.getAnchorInfo().produceFullUrl(urlSuggest,
                        true);
                AnchorToolApplication.getAnchorInfo().cdn = urlSuggest;
            } else if ("wsrtmp".equalsIgnoreCase(AnchorToolApplication.getAnchorInfo().provider)) {
                // parse json ip suggest
                String ipSuggest = data.substring(7);
            }
            // Any provider that gets this far, including one that matches neither branch, goes on
            // to open the live and request the chat room.
            activity.requestOpenLive();
            ChatServer.getInstance().requestChatRoom();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply without a usable suggestion resets the live state to 1, as a failed dispatch does.
            StartLiveActivity.setLiveState(activity, 1);
        }
    }
}
