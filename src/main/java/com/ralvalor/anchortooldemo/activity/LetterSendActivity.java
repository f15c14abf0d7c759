/*
 * Composes and sends a message in one of two modes chosen in onCreate: reply mode when the Intent
 * carries the pid, touid, theme and sendee extras, write mode otherwise. onSubmit dispatches on
 * that mode, and both paths run validateInput first. Write mode posts only the recipient nickname
 * to the user check endpoint and leaves the response to LetterSendCallback. Reply mode already has
 * the recipient uid, so it posts touid, title, content and pid directly through postLetter.
 */
package com.ralvalor.anchortooldemo.activity;

import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.anchortooldemo.R;
import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.ProxyHttpClient;
import com.ralvalor.anchortooldemo.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 写新信息
 * 
 */
public class LetterSendActivity extends SuperActivity {
	private EditText sendeeInput;
	private EditText themeInput;
	private EditText contentInput;
	private TextView titleView;

	/**
	 * Because these are final with constant initializers, they can serve as case labels in
	 * onSubmit.
	 */
	private final byte writeType = 1;// 写信模式标识
	private final byte replyType = 2;// 回信模式标识
	/**
	 * Set in onCreate; before that it is 0, which onSubmit's default branch ignores.
	 */
	private byte mode;// 发信模式标识

	/**
	 * Filled only in reply mode from the launching extras; replyLetter sends them as pid and
	 * touid.
	 */
	String replyPid;
	String replyToUid;

	/**
	 * 发送信息
	 */
	private void sendLetter() {
		if (!validateInput()) {
			logDebug("input error");
			return;
		}
		logDebug("send letter");

		/*
		 * 验证接收者信息 
		 * 1、验证接收者的昵称合法性；
		 * 2、获取接收者的uid； 
		 * 3、信息发放回调
		 */
		String url = ApiUrls.letterUserCheckUrl();
		RequestParams params = new RequestParams();
		params.add("nickname", getSendee());
		ProxyHttpClient
				.post(url, params, new LetterSendCallback(this, this));
	}

	/**
	 * showToast
	 */
	private void showToast(int messageId) {
		Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
	}

	private void logDebug(String msg){
		Log.d(getClass().getName(), msg);
	}
	
	/**
	 * 信息发送
	 */
	void postLetter(String url, Map<String, String> params) {
		logDebug("send");

		ProxyHttpClient
				.post(url, new RequestParams(params), new LetterPostCallback(this, this));
	}

	/**
	 * 信息回复
	 */
	private void replyLetter() {
		if (!validateInput()) {
			logDebug("input error");
			return;
		}
		logDebug("reply letter");

		// 执行回信操作
		String url = ApiUrls.letterReplyUrl();
		Map<String, String> params = new HashMap<String, String>();
		params.put("touid", replyToUid);
		params.put("title", getLetterTheme());
		params.put("content", getContent());
		params.put("pid", replyPid);
		postLetter(url, params);
	}

	/**
	 * 输入数据验证
	 */
	private boolean validateInput() {
		// Fields are checked in the order recipient, theme, content, and only the first blank one
		// gets a toast. For example, a blank theme and a blank content show only the theme
		// message.
		if (StringUtils.isBlank(getSendee())) {
			showToast(R.string.letter_send_message_sendee_empty);
		} else if (StringUtils.isBlank(getLetterTheme())) {
			showToast(R.string.letter_send_message_theme_empty);
		} else if (StringUtils.isBlank(getContent())) {
			showToast(R.string.letter_send_message_content_empty);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * @return 收信人
	 */
	private String getSendee() {
		Editable sendee = this.sendeeInput.getText();
		// A null Editable becomes "", so validation and request building never see null.
		return (sendee == null) ? "" : sendee.toString();
	}

	/**
	 * @return 主题
	 */
	final String getLetterTheme() {
		Editable theme = this.themeInput.getText();
		return (theme == null) ? "" : theme.toString();
	}

	/**
	 * @return 内容
	 */
	final String getContent() {
		Editable content = this.contentInput.getText();
		return (content == null) ? "" : content.toString();
	}

	/**
	 * 返回
	 */
	public void onBack(View view) {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.letter_send_avtivity);

		sendeeInput = (EditText) findViewById(R.id.letter_send_sendee);
		themeInput = (EditText) findViewById(R.id.letter_send_theme);
		contentInput = (EditText) findViewById(R.id.letter_send_content);
		titleView = (TextView) findViewById(R.id.letter_send_title);

		Bundle extras = getIntent().getExtras();
		// All four extras must be present for reply mode; if any one key is missing, the screen
		// falls to write mode with editable fields.
		if (extras != null && extras.containsKey("letter_pid")
				&& extras.containsKey("letter_touid")
				&& extras.containsKey("letter_theme")
				&& extras.containsKey("letter_sendee")) {
			replyPid=extras.getString("letter_pid");
			replyToUid=extras.getString("letter_touid");
			String replyTheme=extras.getString("letter_theme");
			String replySendee=extras.getString("letter_sendee");
			// 回信模式
			themeInput.setText(replyTheme);
			// Theme and recipient come from the original message and are locked, so the reply
			// keeps them.
			themeInput.setEnabled(false);
			sendeeInput.setText(replySendee);
			sendeeInput.setEnabled(false);

			titleView.setText(R.string.letter_send_title_reply);
			mode = replyType;
		} else {
			// 写信模式
			mode = writeType;
			titleView.setText(R.string.letter_send_title_write);
		}
	}

	/**
	 * 发送按钮
	 * @param view
	 */
	public void onSubmit(View view) {
		switch (mode) {
		case writeType:
			sendLetter();
			break;
		case replyType:
			replyLetter();
			break;
		default:
			break;
		}
	}
}
