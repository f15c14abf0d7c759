/*
 * Phone binding screen. The send button opens a graphic captcha dialog with a
 * BindPhoneCaptchaListener, the bind button uses BindPhoneClickListener, and the skip button uses
 * BindPhoneNotBindClickListener. sendSmsCode and submitBinding build their requests from the
 * fields' current text and post them through ProxyHttpClient with their own callbacks. timer and
 * countdownState hold the send button's countdown, and onDestroy cancels any timer so it stops
 * firing once the screen is gone.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.anchortooldemo.R;
import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.activity.SuperActivity;
import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.CaptchaDialogHelper;
import com.ralvalor.anchortooldemo.utils.ProxyHttpClient;

import java.util.Timer;

/**
 * 绑定手机：图形验证后发送短信验证码（60 秒倒计时），填写验证码后绑定；也可暂不绑定。
 */
public class BindPhoneActivity extends SuperActivity implements View.OnClickListener {

	Timer timer;
	int countdownState;
	Button sendCaptchaView;
	EditText phoneEdit;
	EditText captchaEdit;
	CaptchaDialogHelper captchaDialogHelper = new CaptchaDialogHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		captchaEdit = (EditText) findViewById(R.id.et_captcha);
		sendCaptchaView = (Button) findViewById(R.id.bt_send_captcha);
		sendCaptchaView.setOnClickListener(this);
		findViewById(R.id.bt_bind).setOnClickListener(new BindPhoneClickListener(this));
		findViewById(R.id.bt_not_bind).setOnClickListener(new BindPhoneNotBindClickListener(this));
	}

	/**
	 * 发送验证码：先经图形验证
	 */
	@Override
	public void onClick(View v) {
		captchaDialogHelper.show(this, new BindPhoneCaptchaListener(this));
	}

	/**
	 * 发送短信验证码
	 */
	void sendSmsCode() {
		RequestParams params = new RequestParams();
		params.add("mobile", phoneEdit.getText().toString());
		// The mobile value is sent exactly as typed, even when empty; no format check is made
		// here.
		ProxyHttpClient.post(ApiUrls.bindPhoneCodeUrl(), params, new BindPhoneSmsCallback(this));
	}

	/**
	 * 提交绑定
	 */
	void submitBinding() {
		RequestParams params = new RequestParams();
		params.add("mobile", phoneEdit.getText().toString());
		// The code comes from the captcha field, so the SMS code must be typed before binding
		// succeeds.
		params.add("code", captchaEdit.getText().toString());
		ProxyHttpClient.post(ApiUrls.bindPhoneUrl(), params, new BindPhoneCallback(this));
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the Timer's thread, and clearing the field lets a later check see that
		// no timer is running.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
}
