/*
 * Phone registration screen: the user picks an area code and types phone, nickname, password and
 * SMS code, and the register button enables only once the agreement is also ticked. Sending a code
 * runs through RegisterClickListener, the captcha dialog and VerifyCaptchaCallback, which calls
 * requestVerifyCode and then startCountdown, and CountdownThread drives sendSmsButton from there.
 * Registering posts buildRegisterParams, and RegisterResponseHandler moves on to
 * CompleteMaterialActivity on success. Fields such as sendSmsButton, passwordInput and
 * captchaHelper are package-private so these helper classes can reach them.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.anchortooldemo.R;
import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.activity.AreaSelectActivity;
import com.ralvalor.anchortooldemo.activity.LegalNoticesActivity;
import com.ralvalor.anchortooldemo.activity.SuperActivity;
import com.ralvalor.anchortooldemo.bean.AreaBD;
import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.CaptchaDialogHelper;
import com.ralvalor.anchortooldemo.utils.LogUtil;
import com.ralvalor.anchortooldemo.utils.ProxyHttpClient;

import java.util.HashMap;
import java.util.Map;

public class RegisterAccountActivity extends SuperActivity implements TextWatcher
{
	/**
	 * Request code for AreaSelectActivity; onActivityResult accepts only results that carry this
	 * code.
	 */
	private int areaRequestCode = 1001;

	/**
	 * The chosen area. applyDefaults sets 中国/+86 and onActivityResult replaces it; both
	 * requestVerifyCode and buildRegisterParams send its code as countryCode.
	 */
	private AreaBD selectedArea;
	private RelativeLayout areaLayout;
	private EditText codeInput;
	private EditText phoneInput;
	private EditText nickNameInput;
	EditText passwordInput;
	private CheckBox legalCheckBox;
	private Button registerButton;
	private TextView areaNameView;
	private TextView areaCodeView;
	Button sendSmsButton;
	private ToggleButton passwordToggle;
	private TextView legalNoticesView;
	CaptchaDialogHelper captchaHelper;
	private ImageView backButton;

	/**
	 * 注册流程
	 * 1.init()
	 * 2.showProgree()
	 * 3.bound Listeners
	 * 4.act
	 */
	View.OnClickListener clickListener = new RegisterClickListener(this);

	// 倒计时是否继续
	boolean countingDown = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_account);
		// findViews must run first, because the next two steps dereference the view fields it
		// fills.
		findViews();
		applyDefaults();			// 进入注册页面后的默认值
		bindListeners();				// 设置事件回调代码

	}

	/**
	 * 初始化界面
	 */
	private void findViews()
	{
		areaLayout = (RelativeLayout)findViewById(R.id.rl_select_area);
		codeInput = (EditText)findViewById(R.id.et_code);
		passwordInput = (EditText)findViewById(R.id.et_password);;
		nickNameInput = (EditText)findViewById(R.id.et_nickName);
		phoneInput = (EditText)findViewById(R.id.et_phoneNum);
		legalCheckBox = (CheckBox) findViewById(R.id.cb_legal_notices);
		legalNoticesView = (TextView) findViewById(R.id.tv_legal_notices);
		registerButton = (Button)findViewById(R.id.bt_register);
		areaNameView = (TextView)findViewById(R.id.tv_area);
		areaCodeView = (TextView)findViewById(R.id.tv_area_code);
		sendSmsButton = (Button)findViewById(R.id.bt_sendsms);
		passwordToggle = (ToggleButton)findViewById(R.id.tb_password);
		backButton = (ImageView)findViewById(R.id.iv_back);

	}

	/***
	 * 获取验证码
	 */
	void requestVerifyCode(RequestParams params)
	{
		LogUtil.logDebug("ZQ_REG", "obtainVerifyCode");
		// Adds mobile and countryCode to the params produced by captcha verification. selectedArea
		// is first set by applyDefaults during onCreate.
		String phone = phoneInput.getText().toString();
		String url = ApiUrls.sendCodeUrl();
		params.add("mobile", phone);
		params.add("countryCode", selectedArea.getCode());
		// Posts asynchronously and returns at once; VerifyCodeResponseHandler handles the reply
		// later.
		ProxyHttpClient.post(url, params,new VerifyCodeResponseHandler(this, "UTF-8"));

	}

	/***
	 * 信息提示
	 */
	void showToast(String message)
	{
		// Shared by both response handlers to show the server's message.
		Toast.makeText(RegisterAccountActivity.this, message, Toast.LENGTH_SHORT).show();

	}


	/**
	 * 初始化默认值
	 */
	private void applyDefaults()
	{
		// Created before bindListeners runs, so a tap on the send button can already show the
		// captcha dialog.
		captchaHelper = new CaptchaDialogHelper();

		// 默认地区
		if ( selectedArea == null )
		{
			selectedArea = new AreaBD("+86", "中国");
			updateAreaViews();
		}

		// Both buttons start disabled; updateRegisterButton is what enables the register button
		// once the form is complete.
		sendSmsButton.setEnabled(false);
		registerButton.setEnabled(false);

	}

	/***
	 * 绑定Listener
	 */
	private void bindListeners()
	{
		areaLayout.setOnClickListener(clickListener);
		registerButton.setOnClickListener(clickListener);
		legalNoticesView.setOnClickListener(clickListener);
		sendSmsButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);

		// These three fields share this activity as their TextWatcher, so each edit rechecks the
		// register button through afterTextChanged; the phone field gets its own
		// PhoneNumberWatcher.
		codeInput.addTextChangedListener(this);
		passwordInput.addTextChangedListener(this);
		nickNameInput.addTextChangedListener(this);

		// 手机号输入监听
		phoneInput.addTextChangedListener(new PhoneNumberWatcher(this));

		// 监听协议是否打勾
		legalCheckBox.setOnCheckedChangeListener(new LegalCheckNoopListener(this));
		legalCheckBox.setOnCheckedChangeListener(new AgreementCheckListener(this));

	}

	/***
	 * 更新地区名和区号
	 */
	private void updateAreaViews()
	{
		// An empty name or code leaves the old text on screen instead of blanking it.
		if (!TextUtils.isEmpty(selectedArea.getName()))
		{
			areaNameView.setText(selectedArea.getName());
		}
		if (!TextUtils.isEmpty(selectedArea.getCode()))
		{
			areaCodeView.setText(selectedArea.getCode());
		}
	}



	/***
	 * 注册申请
	 */
	final void registerAccount()
	{
		LogUtil.logDebug("ZQ_REG", "registerAnchor");
		// Relies on updateRegisterButton having required all four fields and the agreement; the
		// values are sent as typed, without trimming.
		String url = ApiUrls.mobileRegisterUrl();
		Map params = buildRegisterParams();//构建URL参数
		RequestParams rsp = new RequestParams(params);
		ProxyHttpClient.post(url, rsp, new RegisterResponseHandler(this, "UTF-8"));//httpClient框架网络请求并获取给定URL的网络资源
	}

	/***
	 * 跳转国家地区选择界面
	 */
	final void selectArea()
	{
		LogUtil.logPrefixed("ZQ_REG", "selectArea");
		Intent intent = new Intent();
		intent.setClass(this, AreaSelectActivity.class);
		startActivityForResult(intent, areaRequestCode);//跳转到国家地区选择界面，并返回选中的数据

	}

	/***
	 * 跳转协议界面
	 */
	final void openLegalNotices()
	{
		Intent intent = new Intent();
		intent.setClass(this,  LegalNoticesActivity.class);
		startActivity(intent);

	}



	/***
	 * 控制"注册"按钮的可用
	 */
	final void updateRegisterButton()
	{


		// Called from afterTextChanged and AgreementCheckListener, so the button follows both the
		// fields and the checkbox; with all four fields filled but the box unticked it stays
		// disabled.
		if(isInputFilled() && legalCheckBox.isChecked())
		{

			registerButton.setEnabled(true);

		}
		else
		{
			registerButton.setEnabled(false);
		}

	}

	/***
	 * 判断所有填写框是否已经输入
	 */
	private boolean isInputFilled()
	{
		// Whitespace counts as filled, because TextUtils.isEmpty checks only for null or zero
		// length.
		return TextUtils.isEmpty(nickNameInput.getText().toString()) == false
				&& TextUtils.isEmpty(passwordInput.getText().toString()) == false
				&& TextUtils.isEmpty(phoneInput.getText().toString()) == false
				&& TextUtils.isEmpty(codeInput.getText().toString()) == false;
	}

	/***
	 * 构建注册参数
	 */
	private Map buildRegisterParams()
	{
		Map params = new HashMap();
		params.put("mobile",phoneInput.getText().toString());
		params.put("countryCode",selectedArea.getCode());
		params.put("password",passwordInput.getText().toString());
		params.put("nickname",nickNameInput.getText().toString());
		params.put("code",codeInput.getText().toString());
		return params;

	}

	/***
	 * 开始倒计时
	 */
	final void startCountdown()
	{
		// Starts a fresh thread with its own 60-second counter on each call; the thread posts its
		// button updates back through runOnUiThread.
		CountdownThread countdownThread = new CountdownThread(this);
		countdownThread.start();
	}





	// For TextWatcher
	/***
	 * 输入变化时更新注册按钮状态
	 */
	@Override
	public void afterTextChanged(Editable s)
	{
		updateRegisterButton();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after)
	{

	}

	/***
	 * 显示、隐藏密码
	 */
	public void hidePassword(View v)
	{
		LogUtil.logDebug("hidePassword", "hidePassword" + passwordToggle.isChecked());

		// Checked shows the password as plain text, unchecked masks it.
		if(passwordToggle.isChecked())
		{
			// 修改inputType的属性
			// 0x00000090 支持密码显示
			// 0x00000081 不支持显示密码
			passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
		else
		{
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

	}

	/**
	 * 回传页面参数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores cancelled results and other request codes, and a result without the "selectArea"
		// extra keeps the current area.
		if(resultCode == RESULT_OK && requestCode == areaRequestCode){
			if(data.hasExtra("selectArea")){
				// The Serializable AreaBD replaces selectedArea, so later code requests and
				// registration send its code.
				selectedArea = (AreaBD) data.getSerializableExtra("selectArea");
				updateAreaViews();
			}
		}
	}
}
