/*
 * Sends every GET and POST through one shared asynchronous client and refreshes the sid header
 * from the current anchor just before each call, so requests follow login and logout.
 */
package com.ralvalor.anchortooldemo.utils;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.ralvalor.anchortooldemo.AnchorInfo;
import com.ralvalor.anchortooldemo.AnchorToolApplication;

/**
 * 全局共用的 HTTP 客户端，请求时带上登录会话（sid 请求头）。
 */
public class ProxyHttpClient {

    /**
     * One client for the whole process; headers added to it persist across requests, which is why
     * session() clears the header before it sets it.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    private static AsyncHttpClient session() {
        // Removed first so that after logout, or with a null or empty token, no earlier token is
        // sent.
        client.removeHeader("sid");
        AnchorInfo anchor = AnchorToolApplication.getAnchorInfo();
        if (anchor != null && !TextUtils.isEmpty(anchor.userToken)) {
            client.addHeader("sid", anchor.userToken);
        }
        return client;
    }

    public static void get(String url, ResponseHandlerInterface handler) {
        session().get(url, handler);
    }

    public static void getWithParams(String url, RequestParams params, ResponseHandlerInterface handler) {
        session().get(url, params, handler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        session().post(url, params, handler);
    }
}
