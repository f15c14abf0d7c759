/*
 * Shows the not-bind prompt and hands each of its two buttons to a listener that receives this
 * activity, so the listener can act on it when clicked.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.os.Bundle;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.activity.SuperActivity;

/**
 * 暂不绑定提示：去绑定或关闭。
 */
public class NotBindActivity extends SuperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_not_bind);
		findViewById(R.id.bt_next).setOnClickListener(new NotBindNextListener(this));
		findViewById(R.id.bt_close).setOnClickListener(new NotBindCloseListener(this));
	}
}
