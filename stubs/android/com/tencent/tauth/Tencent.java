/*
 * Stand-in for the QQ SDK's Tencent, an outside share service that is not rebuilt: a share is
 * accepted, its params kept in lastParams and the call's name in lastCall, and reported complete
 * through the given listener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {

    public static Bundle lastParams;
    public static String lastCall;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        accept("shareToQQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        accept("shareToQzone", params, listener);
    }

    /**
     * Completes at once, on the caller's thread, without opening QQ; the real SDK answers only
     * once QQ returns.
     */
    private static void accept(String call, Bundle params, IUiListener listener) {
        lastCall = call;
        lastParams = params;
        listener.onComplete(new JSONObject());
    }
}
