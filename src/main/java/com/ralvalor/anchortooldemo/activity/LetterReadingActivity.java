/*
 * Shows a single message. onCreate reads the message id and type from the launching Intent, posts
 * the id to the letter detail endpoint through LetterFetchHandler, and binds letterJson into the
 * avatar, sender, date and content views. The type picks the sender label's prefix and decides
 * whether the reply button shows. Replying starts LetterSendActivity with the four extras that put
 * it into reply mode, then closes this screen.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.ImageLoader;
import com.ralvalor.anchortooldemo.utils.LetterType;
import com.ralvalor.anchortooldemo.utils.ProxyHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息阅读
 * 
 */
public class LetterReadingActivity extends SuperActivity {
	private ImageView avatarView;
	private TextView senderView;
	private TextView dateView;
	private TextView contentView;
	private View replyView;
	/**
	 * Starts as an empty object in onCreate, so bindLetter's optString calls give empty strings
	 * until it holds message fields.
	 */
	JSONObject letterJson;
	private int letterId;
	private LetterType letterType;

	/**
	 * 根据letterType，获取Sender显示文本
	 * 
	 * @return Sender显示文本
	 */
	private String senderLabel(String sender) {
		// Outbox messages were sent by the user, so the label names the recipient; every other
		// type names the sender.
		return (letterType == LetterType.OUTBOX) ? (getString(R.string.letter_reading_sendee) + sender)
				: (getString(R.string.letter_reading_sender) + sender);
	}

	/**
	 * 获取信息正文
	 */
	private void fetchLetter() {
		logDebug("get content data");

		String url = ApiUrls.letterDetailUrl();
		RequestParams params = new RequestParams();
		params.add("id", String.valueOf(letterId));
		logDebug("params: " + params.toString());
		
		ProxyHttpClient.post(url, params, new LetterFetchHandler(this, this));
	}

	/**
	 * 绑定数据到Controller
	 */
	final void bindLetter() {
		String sender = letterJson.optString("nickname");
		String date = letterJson.optString("dateline");
		String content = letterJson.optString("content");
		// Appending "-big" to the avatar value asks for the large image.
		String icon = letterJson.optString("avatar") + "-big";// 使用大图对象

		// 根据信息类型，显示不同的按钮
		switch(letterType){
		case INBOX:
			replyView.setVisibility(View.VISIBLE);
			break;
		case OUTBOX:
			replyView.setVisibility(View.GONE);
		}
		
		ImageLoader.setImageUrl(this.avatarView, icon,
				R.drawable.zq_default_avatar);
		senderView.setText(senderLabel(sender));
		dateView.setText(date);
		contentView.setText(content);
	}

	private void logDebug(String msg){
		Log.d(getClass().getName(), msg);
	}
	
	/**
	 * 返回按钮
	 * @param view
	 */
	public void onBack(View view) {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.letter_reading_activity);

		avatarView = (ImageView) findViewById(R.id.letter_reading_icon);
		senderView = (TextView) findViewById(R.id.letter_reading_sender);
		dateView = (TextView) findViewById(R.id.letter_reading_date);
		contentView = (TextView) findViewById(R.id.letter_reading_content);
		replyView = findViewById(R.id.letter_reading_reply);

		letterJson = new JSONObject();

		// 获取传入参数，并非空验证
		Bundle bundle = getIntent().getExtras();
		// Both extras are required; without them nothing is fetched or bound, and the views keep
		// their layout defaults.
		if (bundle != null && bundle.containsKey("letter_id")
				&& bundle.containsKey("letter_type")) {
			letterId = bundle.getInt("letter_id");
			letterType = LetterType.getByType(bundle.getString("letter_type"));

			fetchLetter();
			bindLetter();
		} else {
			logDebug("none set value : 'letter_id','letter_type' ");
		}
	}
	
	public void onLetterReply(View view){
		// letterId stays 0 when the extras were missing, so then the reply button does nothing.
		if(letterId>0) {
			logDebug("letter reply: " + letterId);
			try {
				Intent intent = new Intent(this, LetterSendActivity.class);
				// getString throws JSONException when a key is absent, which skips the launch and
				// keeps this screen open. The four extra keys match the ones LetterSendActivity
				// checks to enter reply mode.
				intent.putExtra("letter_pid", letterJson.getString("id"));
				intent.putExtra("letter_touid", letterJson.getString("touid"));
				intent.putExtra("letter_theme", "回复:"+letterJson.getString("title"));
				intent.putExtra("letter_sendee", letterJson.getString("nickname"));
				startActivity(intent);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
