/*
 * Runs user login for an activity. The platform methods and sendLogin post credentials through
 * ProxyHttpClient with a LoginHandler, and autoLogin restores a saved session and checks its token
 * with a ReLoginHandler. Those handlers report back through notifyResult and dismissProgress. The
 * activity is held only weakly, and results are dropped once it is gone; the isReLogin flag
 * selects onReLoginResult over onResult.
 */
package com.ralvalor.anchortooldemo.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.example.anchortooldemo.R;
import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.AnchorInfo;
import com.ralvalor.anchortooldemo.AnchorToolApplication;
import com.ralvalor.anchortooldemo.AppSettings;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class LoginService {

    private ProgressDialog progressDialog;
    private WeakReference<Activity> activityRef;
    private LoginCallback callback;

    public LoginService(Activity activity, LoginCallback callback) {
        activityRef = new WeakReference<>(activity);
        this.callback = callback;
    }

    private void showProgress(String msg) {
        progressDialog = new ProgressDialog(activityRef.get());
        progressDialog.setTitle(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    final void notifyResult(boolean success, String msg, boolean isReLogin) {

        if (callback != null && activityRef.get() != null) {
            if (isReLogin) {
                callback.onReLoginResult(success, msg);
            } else {
                callback.onResult(success, msg);
            }
        }
    }

    private void checkNeedReLogin() {
        LogUtil.logDebug("LOGIN","LoginServicecheckNeedReLogin ");

        ProxyHttpClient.get(ApiUrls.userInfoUrl(), new ReLoginHandler(this));
    }

    final void dismissProgress() {
        // Dismisses only while the activity is alive and the dialog is showing with a window;
        // otherwise the dialog is left as it is and the reference kept.
        if (activityRef.get() != null
                && progressDialog != null
                && progressDialog.isShowing()
                && progressDialog.getWindow() != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void autoLogin() {

        String anchorInfo = AppSettings.getInstance().getLiveRoomInfo();
        // Nothing happens without a saved session or, below, without a user token in it; a
        // malformed saved string is only logged by the catch.
        if(!anchorInfo.isEmpty()){
            try {
                JSONObject info = new JSONObject(anchorInfo);
                // The parsed info is installed on the application before the token check, so it is
                // set even when no request follows.
                AnchorToolApplication.setAnchorInfo(new AnchorInfo(info));

                boolean hasToken = !TextUtils.isEmpty(AnchorToolApplication.getAnchorInfo().userToken);
                if (hasToken) {
                    // The dialog cannot be cancelled by the user; ReLoginHandler dismisses it when
                    // the check answers or fails.
                    showProgress(activityRef.get().getString(R.string.login_room));
                    checkNeedReLogin();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void sendLogin(RequestParams params) {

        String url = ApiUrls.loginUrl();
        postLogin(url, params);
    }

    public void postLogin(String url, RequestParams params) {
        ProxyHttpClient.post(url, params, new LoginHandler(this));
    }

    public void loginByWeiXin(String openId, String token) {

        LogUtil.logDebug("LoginService","loginByWeiXin");
        String url = ApiUrls.wxLoginUrl();
        RequestParams params = new RequestParams();
        params.add("openId", openId);
        params.add("accessToken", token);
        // Each platform method sends its own appType, 1 for QQ, 2 for WeiXin and 3 for WeiBo, with
        // the same openId and accessToken fields.
        params.add("appType", "2");
        postLogin(url, params);
    }

    public void loginByWeiBo(String openId, String token) {

        LogUtil.logDebug("LoginService","loginByWeiBo");
        String url = ApiUrls.wbLoginUrl();
        RequestParams params = new RequestParams();
        params.add("openId", openId);
        params.add("accessToken", token);
        params.add("appType", "3");
        postLogin(url, params);
    }

    public void loginByQQ(String openId, String token) {

        LogUtil.logDebug("LoginService","loginByQQ");
        String url = ApiUrls.qqLoginUrl();
        RequestParams params = new RequestParams();
        params.add("openId", openId);
        params.add("accessToken", token);
        params.add("appType", "1");
        postLogin(url, params);
    }
}
