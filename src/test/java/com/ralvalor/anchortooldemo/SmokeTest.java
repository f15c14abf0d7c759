package com.ralvalor.anchortooldemo;

import static org.junit.Assert.assertEquals;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.ProxyHttpClient;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void login() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        try {
            final JSONObject[] got = new JSONObject[1];
            RequestParams p = new RequestParams();
            p.add("account", "anchor01");
            p.add("password", "pass01");
            ProxyHttpClient.post(ApiUrls.loginUrl(), p, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int s, Header[] h, JSONObject r) {
                    got[0] = r;
                }
            });
            for (int i = 0; i < 100 && got[0] == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(0, got[0].getInt("code"));
        } finally {
            server.stop();
        }
    }
}
