/*
 * Base class for the app's activities. onCreate registers with ExitNotifier, so a Bundle whose
 * "operation" is 1001 finishes the activity. It also restores the shared AnchorInfo from saved
 * state or local settings when the application holds none, and registers with UpdateChecker.
 * Window focus drives the checker's lock, locking it when focus is lost and unlocking it when
 * focus returns. An available update appears as a non-cancelable dialog on the UI thread, and
 * pause and resume are reported to the analytics agent.
 */
package com.ralvalor.anchortooldemo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.ralvalor.anchortooldemo.AnchorInfo;
import com.ralvalor.anchortooldemo.AnchorToolApplication;
import com.ralvalor.anchortooldemo.AppSettings;
import com.ralvalor.anchortooldemo.customview.AlertDialogBuilder;
import com.ralvalor.anchortooldemo.notifier.ExitNotifier;
import com.ralvalor.anchortooldemo.utils.CaptchaDialogHelper;
import com.ralvalor.anchortooldemo.utils.LogUtil;
import com.ralvalor.anchortooldemo.utils.UpdateChecker;
import com.ralvalor.anchortooldemo.utils.UpdateListener;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * App所有Activity的共同父类：友盟统计、版本更新提示、关闭通知
 */
public class SuperActivity extends Activity implements UpdateListener,Observer{
	/**
	 * 标注Activity是否获得焦点
	 */
	protected boolean hasFocus;
	/**
	 * 版本更新锁<br/>
	 * 失去焦点时加锁，获得焦点时解锁
	 */
	private ReentrantLock updateLock;
	
	/**
	 * 根据本地保存的直播间信息初始化主播信息
	 */
	private void initAnchor() {
		// Stored room info is JSON text. An empty value means there is nothing to restore, and
		// malformed JSON is logged and leaves the application's AnchorInfo unset.
		String str = AppSettings.getInstance().getLiveRoomInfo();
		if (TextUtils.isEmpty(str)) {
			return; 
		}
		try {
			JSONObject json = new JSONObject(str);
			AnchorInfo anchor = new AnchorInfo(json);
			AnchorToolApplication.setAnchorInfo(anchor);
		} catch (JSONException e) {
			LogUtil.printLog(4, "SuperActivity-->","initAnchor AnchorInfo error");
		}
	}
	
	/**
	 * 提示用户更新<br/>
	 * @param bundle 更新信息
	 */
	void showVersionDialog(Bundle bundle){
		// Expects changeLog, updateUrl and versionName keys; url and version are passed to
		// UpdateConfirmListener.
		String msg = bundle.getString("changeLog");
		String url = bundle.getString("updateUrl");
		String version = bundle.getString("versionName");

		AlertDialogBuilder alert = new AlertDialogBuilder(this);
		alert.setTitle("更新提示");
		alert.setMessage(msg);
		alert.setPositiveButton("立即更新", new UpdateConfirmListener(this, url, version));
		alert.setNegativeButton("下次再说", new UpdateLaterListener(this));
		// Not cancelable, so the user has to pick one of the two buttons.
		alert.setCancelable(false);
		
		alert.create().show();
	}
	
	/**
	 * 显示更新请等待提示框<br/>
	 */
	void showUpdatingDialog(){
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setTitle("正在更新...");
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 打开新Activity<br/>
	 * 
	 * @param finishCurrent
	 *            true 启动同时关闭当前Activity
	 */
	public void openActivity(Class<?> aClass, boolean finishCurrent) {
		Intent intent = new Intent();
		intent.setClass(this, aClass);
		startActivity(intent);
		if (finishCurrent) finish();
	}
	
	/**
	 * 根据是否更新执行特定操作
	 */
	@Override
	public void onVersionUpdate(boolean isUpdate,Bundle bundle) {
		LogUtil.logDebug("UPDATE", "SuperActivity-->versionUpdate");
		// runOnUiThread runs the dialog work on the main thread from whichever thread calls this;
		// a false result does nothing.
		if(isUpdate)this.runOnUiThread(new VersionUpdateRunnable(this,bundle));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//添加观察者
		ExitNotifier.getInstance().addObserver(this);
		// Saved state or settings are consulted only when the application-level AnchorInfo is
		// null; otherwise the existing one is kept.
		if (AnchorToolApplication.getAnchorInfo() == null) {
			boolean containsKey = savedInstanceState != null
					&& savedInstanceState.containsKey("AnchorInfo");
			if (containsKey) {//重建时恢复保存的数据
				AnchorInfo anchor = (AnchorInfo) savedInstanceState.getSerializable("AnchorInfo");
				AnchorToolApplication.setAnchorInfo(anchor);
			} else {//非重建 一般数据初始化
				initAnchor();
			}
		}
		
		// Keeps the lock obtained from UpdateChecker.getInstance() and registers this activity as
		// its update listener.
		updateLock=UpdateChecker.getInstance().getLock();
		UpdateChecker.getInstance().setListener(this);
	}
	
	//注销观察者
	@Override
	protected void onDestroy() {
		ExitNotifier.getInstance().deleteObserver(this);
		super.onDestroy();
	}
	/**
	 * 友盟添加统计数据
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 添加友盟统计数据
	}
	
	/**
	 * 友盟添加统计数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 添加友盟统计数据

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtil.logDebug("SuperActivity-->", this.getClass().getName() + "onSaveInstanceState!");
		// Saved with every instance state, so a recreated activity can restore it in onCreate.
		outState.putSerializable("AnchorInfo", AnchorToolApplication.getAnchorInfo());
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onTrimMemory(int level) {
		LogUtil.logDebug("SuperActivity-->", this.getClass().getName() + "onTrimMemory level:" + level);
		super.onTrimMemory(level);
	}

	/**
	 * 获得焦点时解锁版本更新锁，失去焦点时加锁
	 * @param hasFocus true 获得焦点 false 失去焦点
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LogUtil.logDebug("UPDATE", "SuperActivity-->onWindowFocusChanged hasFocus :" + hasFocus + " updateLock.isHeldByCurrentThread():" + updateLock.isHeldByCurrentThread());
		this.hasFocus = hasFocus;
		// activityFocused is static, so it reflects the focus of whichever activity reported a
		// change last.
		CaptchaDialogHelper.activityFocused = this.hasFocus;
		if(this.hasFocus){
			// 获得焦点：解锁
			if(updateLock.isHeldByCurrentThread()){
				updateLock.unlock();
			}
		} else {
			// 失去焦点：加锁
			if (!updateLock.isLocked()) {
				updateLock.lock();
			}
		}
		
	}
	/**
	 * 收到关闭通知时关闭activity
	 */
	@Override
	public void update(Observable observable, Object data) {
		if(data !=null && data instanceof Bundle)
		{
			// Only operation 1001 is acted on; other values and non-Bundle data are ignored.
			switch(((Bundle)data).getInt("operation")){
			case 1001:
				finish();
				break;
			}
		}
		
	}

}
