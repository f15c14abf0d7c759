/*
 * Parses the address-dispatch reply for NetSpeedTester. The reply fills the owner's ipList with
 * the first "sug" entry, followed by every "bak" entry in order. NetSpeedTester sends this request
 * with a SyncHttpClient, so these callbacks run before requestIpList returns and run then sees the
 * list. A request failure or a reply that cannot be parsed reports onFinished(false, 0).
 */
package com.ralvalor.anchortooldemo.netspeed;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DnsResponseHandler extends AsyncHttpResponseHandler {
    final NetSpeedTester owner;

    DnsResponseHandler(NetSpeedTester netSpeedTester) {
        this.owner = netSpeedTester;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        try {
            String res = new String(response, "utf-8");
            JSONObject rawResult = new JSONObject(res);
            // Cleared first, so addresses from an earlier reply never mix with this one.
            owner.ipList.clear();
            // Only the first suggested address is used. A missing or empty "sug" array throws
            // JSONException and takes the failure path below.
            owner.ipList.add(rawResult.getJSONArray("sug").getString(0));
            JSONArray bak = rawResult.getJSONArray("bak");
            for(int i = 0 ; i < bak.length(); i++) {
                owner.ipList.add(bak.getString(i));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply ends the test as failed, with no upload.
            owner.ipList.clear();
            if(owner.listener != null) {
                owner.listener.onFinished(false, 0);
            }
        }
    }

    @Override
    /**
     * 请求网络ip失败
     */
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
        // The list is left unchanged here. For a fresh tester it is still empty, so run stops
        // before any upload.
        if(owner.listener != null) {
            owner.listener.onFinished(false, 0);
        }
    }
}
