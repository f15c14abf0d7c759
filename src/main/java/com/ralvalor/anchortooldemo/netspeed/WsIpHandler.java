/*
 * Stores the host-lookup reply for WsSpeedTester by splitting the UTF-8 body into lines. A failed
 * request leaves hosts null, which makes WsSpeedTester.run stop. Blank lines in the body become
 * empty entries, which run skips.
 */
package com.ralvalor.anchortooldemo.netspeed;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

class WsIpHandler extends AsyncHttpResponseHandler {
    final WsSpeedTester owner;

    WsIpHandler(WsSpeedTester wsSpeedTester) {
        this.owner = wsSpeedTester;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        try {
            String res = new String(response, "utf-8");
            owner.hosts = res.split("\n");
            Log.d("WSNetSpeed", "getIp:" + res);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    /**
     * 请求网络ip失败
     */
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {

    }
}
