/*
 * Umeng social login callback for LoginActivity: on completion it reads the platform's token and
 * id, shows a login progress message, and logs in to the app server through the login helper using
 * the method for that platform; cancel and error are only logged.
 */
package com.ralvalor.anchortooldemo;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import java.util.Map;

class SocialAuthListener implements UMAuthListener {
    final LoginActivity activity;

    SocialAuthListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        // All three keys are read whatever the platform, and a key the platform does not send is
        // null.
        String accessToken = map.get("access_token");
        String uid = map.get("uid");
        String openId = map.get("openid");
        // The progress message is posted to the UI thread because this callback may come from
        // another thread.
        this.activity.runOnUiThread(new ShowLoginToastRunnable(this));
        // Weibo logs in with uid, while WeChat and QQ log in with openid; any other platform shows
        // the progress message but sends no login.
        if (SHARE_MEDIA.SINA == share_media) {
            this.activity.loginHelper.loginByWeiBo(uid, accessToken);
        } else if (SHARE_MEDIA.WEIXIN == share_media) {
            this.activity.loginHelper.loginByWeiXin(openId, accessToken);
        } else if (SHARE_MEDIA.QQ == share_media) {
            this.activity.loginHelper.loginByQQ(openId, accessToken);
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        LogUtil.logDebug("LoginActivity", "onCancel");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable th) {
        LogUtil.logDebug("LoginActivity", "onError");
    }
}
