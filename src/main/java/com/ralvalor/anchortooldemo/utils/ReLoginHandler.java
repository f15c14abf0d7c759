package com.ralvalor.anchortooldemo.utils;

import com.ralvalor.anchortooldemo.AnchorToolApplication;
import com.ralvalor.anchortooldemo.AppSettings;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles the saved-token check. Every outcome dismisses the progress dialog and reports through
 * onReLoginResult with an empty message.
 */
class ReLoginHandler extends ApiResponseHandler {

    final LoginService service;

    ReLoginHandler(LoginService loginService) {
        service = loginService;
    }

    @Override
    protected void onErrorCode(int code, String message) {
        super.onErrorCode(code, message);
        service.dismissProgress();
        service.notifyResult(false, "", true);
        // A rejected token also clears the saved session, so autoLogin stops retrying it.
        AppSettings.getInstance().setLiveRoomInfo("");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        service.dismissProgress();
        service.notifyResult(false, "", true);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          JSONObject response) {

        // super runs handleResponse first. That reports a nonzero or unreadable code through
        // onErrorCode, so only success is reported below.
        super.onSuccess(statusCode, headers, response);
        service.dismissProgress();
        try {
            int code = response.getInt("code");
            LogUtil.logDebug("LOGIN","HTTP_RESPONSE"+"checkNeedReLogin code:"+code);
            if (code == 0) {
                // The account's current info replaces the one saved at login, as a password login saves it.
                AppSettings.getInstance().saveAnchorInfo(response);
                service.notifyResult(true, "", true);
            }
        } catch (Exception ex) {
            // already reported by onErrorCode
        }
    }
}
