/*
 * Stand-in for the WeChat SDK's WXAPIFactory. The client counts as installed when the package
 * manager knows com.tencent.mm (on a plain device: not installed); a request sent is accepted,
 * kept in lastReq and answered true.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static BaseReq lastReq;

    /**
     * Here appId and checkSignature are ignored, registerApp always succeeds and sendReq never
     * reaches WeChat, unlike the real SDK.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return true;
            }

            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public boolean sendReq(BaseReq req) {
                lastReq = req;
                return true;
            }

            public void detach() {
            }
        };
    }
}
