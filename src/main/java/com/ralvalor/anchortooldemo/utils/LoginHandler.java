package com.ralvalor.anchortooldemo.utils;

import com.ralvalor.anchortooldemo.AppSettings;

import org.apache.http.Header;
import org.json.JSONObject;

class LoginHandler extends ApiResponseHandler {

    final LoginService service;

    LoginHandler(LoginService loginService) {
        service = loginService;
    }

    @Override
    protected void onNetError(int statusCode) {
        // Transport failures report the fixed text "NET ERROR".
        service.notifyResult(false, "NET ERROR", false);
    }

    @Override
    protected void onErrorCode(int code, String message) {
        service.notifyResult(false, message, false);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // super runs handleResponse first. That reports a nonzero or unreadable code through
        // onErrorCode, so only success is reported below.
        super.onSuccess(statusCode, headers, response);

        LogUtil.logDebug("HTTP_RESPONSE", "doLogin code:" + response.optInt("code", -1)); // the response holds the user token
        // A missing code defaults to -1 without throwing.
        int code = response.optInt("code", -1);
        if (code == 0) {
            // The whole response is saved only on success.
            AppSettings.getInstance().saveAnchorInfo(response);
            service.notifyResult(true, response.optString("message"), false);
        }
    }
}
