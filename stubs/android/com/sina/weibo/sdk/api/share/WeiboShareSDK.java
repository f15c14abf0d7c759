/*
 * Stand-in for the Weibo SDK's WeiboShareSDK. The client counts as installed when the package
 * manager knows com.sina.weibo (on a plain device: not installed). A request sent is accepted,
 * kept in lastRequest, and answered as the client would: the calling activity is started again
 * (single top) with the answer, which handleWeiboResponse hands to the code's own handler.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareSDK {

    public static SendMultiMessageToWeiboRequest lastRequest;

    /**
     * In this stub the appKey is ignored and registerApp always returns true, while the real SDK
     * registers the key with the Weibo client.
     */
    public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
        return new IWeiboShareAPI() {
            public boolean registerApp() {
                return true;
            }

            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                lastRequest = request;
                activity.startActivity(new Intent(activity, activity.getClass())
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("_weibo_resp_errcode", 0)
                        .putExtra("_weibo_transaction", request.transaction));
                return true;
            }

            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
                    return false;
                }
                BaseResponse answer = new BaseResponse();
                answer.errCode = intent.getIntExtra("_weibo_resp_errcode", 0);
                answer.transaction = intent.getStringExtra("_weibo_transaction");
                response.onResponse(answer);
                return true;
            }
        };
    }
}
