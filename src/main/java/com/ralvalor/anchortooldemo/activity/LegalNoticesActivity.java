/*
 * Shows a fixed layout, and the only wiring is the back icon, which is handled by
 * BackClickListener with this activity.
 */
package com.ralvalor.anchortooldemo.activity;

import android.os.Bundle;

import com.example.anchortooldemo.R;

/**
 * 《云帆个人直播协议》页面：静态协议文本与返回按钮。
 */
public class LegalNoticesActivity extends SuperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_legal_notices);
		findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));
	}
}
