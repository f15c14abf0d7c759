/*
 * Stand-in for UMeng social's UMShareAPI, an outside sign-in service that is not rebuilt:
 * doOauthVerify answers, on the main thread, through the given listener with a plain stand-in
 * identity (keys uid, openid, access_token, as the sign-in listener reads them).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    public static final int ACTION_AUTHORIZE = 0;

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<String, String>();
        data.put("uid", "standin-uid");
        data.put("openid", "standin-openid");
        data.put("access_token", "standin-token");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onComplete(platform, ACTION_AUTHORIZE, data);
            }
        });
    }

    /**
     * Does nothing in this stub; the real API passes the result on to the platform SDK to finish a
     * sign-in or share.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
