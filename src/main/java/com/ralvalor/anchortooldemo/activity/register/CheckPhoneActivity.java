/*
 * Phone check screen. The send-SMS text starts the captcha flow through
 * CheckPhoneCaptchaClickListener, and the next button uses NextStepClickListener. The legal
 * notices and login links have their own listeners. sendSmsCode and submitPhone build requests
 * from the fields' current text and pass the replies to SendCodeResponseHandler and
 * CheckPhoneResponseHandler. countdownSeconds, timer and the CountdownHandler hold the resend
 * countdown, and onDestroy cancels the timer.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.os.Bundle;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.activity.SuperActivity;
import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.CaptchaDialogHelper;
import com.ralvalor.anchortooldemo.utils.ProxyHttpClient;

import java.util.Timer;

/**
 * 验证手机：获取短信验证码（60 秒倒计时），填写验证码并同意协议后经图形验证提交。
 */
public class CheckPhoneActivity extends SuperActivity {

	int countdownSeconds;
	Timer timer;
	Handler handler = new CountdownHandler(this);
	TextView sendSmsText;
	EditText phoneEdit;
	EditText smsCodeEdit;
	CheckBox agreementCheck;
	CaptchaDialogHelper captchaDialogHelper = new CaptchaDialogHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_phone);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		smsCodeEdit = (EditText) findViewById(R.id.et_sms_code);
		sendSmsText = (TextView) findViewById(R.id.tv_send_sms);
		agreementCheck = (CheckBox) findViewById(R.id.cb_agreement);
		sendSmsText.setOnClickListener(new CheckPhoneCaptchaClickListener(this));
		findViewById(R.id.bt_next).setOnClickListener(new NextStepClickListener(this));
		findViewById(R.id.tv_legal_notices).setOnClickListener(new LegalNoticesClickListener(this));
		findViewById(R.id.bt_login).setOnClickListener(new CheckPhoneLoginClickListener(this));
	}

	/**
	 * Returns the bare number, so 45 becomes "45" with no unit or padding.
	 */
	String formatTime(int seconds) {
		return String.valueOf(seconds);
	}

	/**
	 * 请求短信验证码
	 */
	void sendSmsCode() {
		RequestParams params = new RequestParams();
		params.add("mobile", phoneEdit.getText().toString());
		// The mobile value is sent as typed; no format check is made here.
		ProxyHttpClient.post(ApiUrls.checkPhoneCodeUrl(), params, new SendCodeResponseHandler(this));
	}

	/**
	 * 提交手机号与验证码
	 */
	void submitPhone() {
		RequestParams params = new RequestParams();
		params.add("mobile", phoneEdit.getText().toString());
		// The code field is sent as typed, and the agreement checkbox is not read in this method.
		params.add("code", smsCodeEdit.getText().toString());
		ProxyHttpClient.post(ApiUrls.checkPhoneUrl(), params, new CheckPhoneResponseHandler(this));
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
}
