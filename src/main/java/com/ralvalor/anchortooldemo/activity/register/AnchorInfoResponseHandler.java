/*
 * Parses the anchor-info reply for CompleteApply and, on success, moves on to the next loading
 * step. A failed request or unreadable reply leaves the stored info as it was.
 */
package com.ralvalor.anchortooldemo.activity.register;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralvalor.anchortooldemo.AnchorInfo;
import com.ralvalor.anchortooldemo.AnchorToolApplication;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Stores the fetched anchor info globally and calls loadRoomInfo if the user is an anchor.
 */
class AnchorInfoResponseHandler extends AsyncHttpResponseHandler
{
    final CompleteApply activity;

    AnchorInfoResponseHandler(CompleteApply activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            String json = new String(responseBody, "UTF-8");
            JSONObject roomInfo = new JSONObject(json);
            int code = roomInfo.getInt("code");
            // Only code 0 replaces the stored AnchorInfo. Any other code is skipped, and malformed
            // JSON or a missing "code" falls into the empty catch.
            if (code == 0) {
                AnchorInfo anchorInfo = new AnchorInfo(roomInfo);
                AnchorToolApplication.setAnchorInfo(anchorInfo);
                // Non-anchors still have their info stored, but no room info is loaded for them.
                if (AnchorToolApplication.getAnchorInfo().isAnchor) {
                    this.activity.loadRoomInfo();
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onFailure(int code, Header[] headers, byte[] responseBody, Throwable error) {
    }
}
