/*
 * Runs a network speed test on demand. Tapping the check button disables it, resets the progress
 * ring and starts either NetSpeedTester or WsSpeedTester, with SpeedTestListener or
 * AlternateSpeedCallback receiving the results. The button's clickable state also marks a test as
 * running: back navigation finishes at once while the button is clickable and asks for
 * confirmation otherwise.
 */
package com.ralvalor.anchortooldemo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.customview.AlertDialogBuilder;
import com.ralvalor.anchortooldemo.customview.RoundProgressBar;
import com.ralvalor.anchortooldemo.netspeed.NetSpeedTester;
import com.ralvalor.anchortooldemo.netspeed.WsSpeedTester;

public class NetworkSpeedActivity extends SuperActivity implements View.OnClickListener {
	private LinearLayout backLayout;// 返回按钮
	Button checkButton;// 网络测速按钮
	RoundProgressBar speedProgress;// 进度圈
	private ImageView rocketView;// 火箭
	/**
	 * 默认测速器
	 */
	NetSpeedTester speedTester;
	/**
	 * startCheck uses NetSpeedTester when this is true and WsSpeedTester when it is false.
	 */
	private boolean useDefaultTester = true;// 是否使用默认Tester

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.ll_back);
		checkButton = (Button) findViewById(R.id.bt_check);
		rocketView = (ImageView) findViewById(R.id.iv_rocket);
		speedProgress = (RoundProgressBar) findViewById(R.id.rpb_speed);
	}
	private void bindListeners() {
		backLayout.setOnClickListener(this);
		checkButton.setOnClickListener(this);
	}
	
	/**
	 * 网络测速
	 */
	private void startCheck() {
		if(useDefaultTester)startSpeedTest();
		else startAlternateTest();
	}
	/**
	 * 使用默认tester测速
	 */
	private void startSpeedTest() {
		speedTester = new NetSpeedTester(new SpeedTestListener(this), this);
		speedTester.start();
	}
	/**
	 * 使用备用tester测速
	 */
	private void startAlternateTest(){
		WsSpeedTester tester = new WsSpeedTester(new AlternateSpeedCallback(this), this);
		tester.start();
	}
	
	/**
	 * 弹出退出提示
	 */
	private void confirmExit(){
		new AlertDialogBuilder(this).setMessage("正在网络测速中，确定退出！").setPositiveButton(R.string.sure, new ExitConfirmListener(this))
		    .setNegativeButton(R.string.cancel, new ExitCancelListener(this)).create().show();
	}
	
	@Override
	public void onBackPressed() {
		if(checkButton.isClickable()) finish();
		else confirmExit();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_check:
			// Clearing clickable here is what makes onBackPressed and the back row show the exit
			// dialog instead of finishing.
			checkButton.setClickable(false);
			checkButton.setText(R.string.network_checking);
			rocketView.setVisibility(View.GONE);
			speedProgress.setTextIsDisplayable(true);
			// The ring starts at 1 with its text enabled before any result arrives.
			speedProgress.setProgress(1);
			startCheck();
			break;
		case R.id.ll_back:
			if(checkButton.isClickable()) finish();
			else confirmExit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_speed);
		initViews();
		bindListeners();
	}
}
