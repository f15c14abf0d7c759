/*
 * Launcher screen that wires its login buttons to onClick, starts automatic login through
 * LoginService in onCreate, and receives every outcome through the LoginCallback methods. Password
 * login goes through CaptchaDialogHelper with LoginParamsListener, and social login goes through
 * UMShareAPI with SocialAuthListener. A successful result calls enter, which reads
 * AnchorToolApplication's stored AnchorInfo, so that must be set by then. enter either opens
 * StartLiveActivity or offers registration, whose target depends on the socialLogin flag set when
 * the login began.
 */
package com.ralvalor.anchortooldemo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.anchortooldemo.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ralvalor.anchortooldemo.activity.SuperActivity;
import com.ralvalor.anchortooldemo.activity.register.BindPhoneActivity;
import com.ralvalor.anchortooldemo.activity.register.CheckPhoneActivity;
import com.ralvalor.anchortooldemo.activity.register.RegisterAccountActivity;
import com.ralvalor.anchortooldemo.customview.AlertDialogBuilder;
import com.ralvalor.anchortooldemo.utils.CaptchaDialogHelper;
import com.ralvalor.anchortooldemo.utils.LoginCallback;
import com.ralvalor.anchortooldemo.utils.LoginService;

/**
 * 登录界面（启动页）：账号密码登录（先过图形验证）、微博/微信/QQ 登录、保存的会话自动登录。
 * 登录成功后主播进入开播界面，还不是主播的账号提示去验证或绑定手机。
 */
public class LoginActivity extends SuperActivity implements LoginCallback, View.OnClickListener {

    EditText accountEdit;
    EditText passwordEdit;
    LoginService loginHelper;
    private ProgressDialog progressDialog;
    /** 本次登录是否为第三方账号，决定去绑定手机还是验证手机。 */
    private boolean socialLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        accountEdit = (EditText) findViewById(R.id.et_account);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        // Prefills the last saved account so only the password needs typing.
        accountEdit.setText(AppSettings.getInstance().getAccount());
        for (int id : new int[]{R.id.bt_login, R.id.tv_register, R.id.bt_login_weibo, R.id.bt_login_wechat, R.id.bt_login_qq}) {
            findViewById(id).setOnClickListener(this);
        }
        loginHelper = new LoginService(this, this);
        loginHelper.autoLogin();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                // Empty fields stop here with a toast, before any captcha or network step.
                if (TextUtils.isEmpty(accountEdit.getText()) || TextUtils.isEmpty(passwordEdit.getText())) {
                    Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Cleared before the captcha, so a later goToRegisterOrBind opens phone
                // verification.
                socialLogin = false;
                new CaptchaDialogHelper().show(this, new LoginParamsListener(this));
                break;
            case R.id.tv_register:
                openActivity(RegisterAccountActivity.class, false);
                break;
            case R.id.bt_login_weibo:
                authorize(SHARE_MEDIA.SINA);
                break;
            case R.id.bt_login_wechat:
                authorize(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.bt_login_qq:
                authorize(SHARE_MEDIA.QQ);
                break;
        }
    }

    private void authorize(SHARE_MEDIA platform) {
        // Set before authorization starts, so a non-anchor result leads to phone binding.
        socialLogin = true;
        UMShareAPI.get(this).doOauthVerify(this, platform, new SocialAuthListener(this));
    }

    void showProgress(String msg) {
        // Creates a new dialog on every call. The user cannot cancel it, and only the latest one
        // is dismissed, by onResult.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onResult(boolean ok, String desc) {
        // Any progress dialog is closed first, whether or not the login succeeded.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (ok) {
            enter();
        } else {
            Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onReLoginResult(boolean ok, String desc) {
        // A failed re-login stays silent and leaves the user on this screen.
        if (ok) {
            enter();
        }
    }

    /** 主播进入开播界面；还不是主播的账号先提示注册或绑定。 */
    private void enter() {
        if (AnchorToolApplication.getAnchorInfo().isAnchor) {
            openActivity(StartLiveActivity.class, true);
            return;
        }
        // Confirming reaches goToRegisterOrBind through RegisterOrBindListener; cancelling is left
        // to CancelClickListener.
        new AlertDialogBuilder(this).setTitle(R.string.not_anchor_title).setMessage(R.string.not_anchor_content)
                .setPositiveButton(R.string.sure, new RegisterOrBindListener(this))
                .setNegativeButton(R.string.cancel, new CancelClickListener(this)).create().show();
    }

    void goToRegisterOrBind() {
        // Social accounts go to phone binding, and password accounts go to phone verification.
        openActivity(socialLogin ? BindPhoneActivity.class : CheckPhoneActivity.class, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets UMShareAPI complete a social authorization started by
        // doOauthVerify.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
