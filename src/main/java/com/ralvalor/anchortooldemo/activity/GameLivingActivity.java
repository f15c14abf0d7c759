/*
 * Runs the screen for a live broadcast: the anchor's name and avatar, the online count and a chat
 * barrage list. The activity sends its task to the background at start. In onCreate it registers
 * with ChatStatusNotifier as an Observer, and it unregisters in onDestroy. update routes operation
 * 1002 to the online count and 1003 to chat JSON appended to the adapter. The close button and the
 * back key both open a confirm dialog. stopLiving asks the server to end the broadcast, and
 * showStopLivingPage hands the peak online count and the TrafficMonitor to a summary fragment.
 */
package com.ralvalor.anchortooldemo.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.AnchorInfo;
import com.ralvalor.anchortooldemo.AnchorToolApplication;
import com.ralvalor.anchortooldemo.AppSettings;
import com.ralvalor.anchortooldemo.ChatListAdapter;
import com.ralvalor.anchortooldemo.fragment.StopLivingPageFragment;
import com.ralvalor.anchortooldemo.customview.AlertDialogBuilder;
import com.ralvalor.anchortooldemo.floatingbar.FloatingBarHelper;
import com.ralvalor.anchortooldemo.notifier.ChatStatusNotifier;
import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.BitmapUtil;
import com.ralvalor.anchortooldemo.utils.ImageLoader;
import com.ralvalor.anchortooldemo.utils.LogUtil;
import com.ralvalor.anchortooldemo.utils.TrafficMonitor;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class GameLivingActivity extends SuperActivity implements
		View.OnClickListener, Observer {

	protected TextView uploadSpeedText;
	protected ImageView uploadSpeedIcon;
	protected LinearLayout uploadSpeedLayout;
	LinearLayout closeLayout;
	private ImageView barrageSwitch;
	private ImageView avatarView;
	private TextView nameText;
	TextView playTimeText;
	TextView onlineText;

	private ListView chatList;

	private boolean barrageEnabled = true;
	/**
	 * While true, onCreate calls moveTaskToBack, so the screen leaves the foreground as soon as it
	 * is built.
	 */
	private boolean moveToBackOnCreate = true;
	TrafficMonitor trafficMonitor;

	private ChatListAdapter chatAdapter;
	private ProgressDialog progressDialog;

	private AnchorInfo anchorInfo;
	/**
	 * Highest online count seen so far. It starts at 0 and is passed to the stop page.
	 */
	private int maxOnline;

	/**
	 * Created at field initialisation and handed to the TrafficMonitor in setupMonitorAndChat.
	 */
	private Handler handler = new LivingHandler(this);

	@Override
	public void update(Observable observable, Object data) {
		// Null data and data that is not a Bundle are ignored. A Bundle without "operation" reads
		// as 0 and falls to default.
		if (data != null && data instanceof Bundle) {
			Bundle bundle = (Bundle) data;
			int operation = bundle.getInt("operation");
			switch (operation) {
			case 1002:
				updateOnlinePerson(bundle);
				break;
			case 1003: // chat
				appendBarrage(bundle);
				break;
			default:
				break;
			}
		}
	}

	private void findViews() {

		nameText = (TextView) findViewById(R.id.tv_anchor_name);
		avatarView = (ImageView) findViewById(R.id.iv_anchor_avatar);
		closeLayout = (LinearLayout) findViewById(R.id.ll_close);
		onlineText = (TextView) findViewById(R.id.tv_online_person);

		uploadSpeedLayout = (LinearLayout) findViewById(R.id.ll_uploadSpeed);
		uploadSpeedIcon = (ImageView) findViewById(R.id.iv_uploadSpeed);
		uploadSpeedText = (TextView) findViewById(R.id.tv_uploadSpeed);

		playTimeText = (TextView) findViewById(R.id.tv_play_time);

		chatList = (ListView) findViewById(R.id.lv_chatArea);
		barrageSwitch = (ImageView) findViewById(R.id.iv_switch_barrage);
	}

	private void appendBarrage(Bundle bundle) {

		// The "barrage" value is JSON text. If it does not parse, the exception is printed and
		// nothing is added.
		String mesgBody = bundle.getString("barrage");
		JSONObject chatInfo;
		try {
			chatInfo = new JSONObject(mesgBody);
			chatAdapter.addFromJson(chatInfo);
			chatAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showProgress(String message) {
		// Each call creates a new dialog and overwrites the field, so dismissProgress only reaches
		// the most recent one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(message);
		// Not cancelable, so the user cannot close it while the stop request is pending.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private void setupMonitorAndChat() {

		// Created first in setup because onDestroy calls trafficMonitor.stop() without a null
		// check, and the stop page reads its stats.
		trafficMonitor = new TrafficMonitor(handler,this);

		anchorInfo = AnchorToolApplication.getAnchorInfo();
		// The name is set only when anchor info exists. loadAvatar reads the same anchorInfo
		// field, so it must come after this assignment.
		if (anchorInfo != null)
			nameText.setText(anchorInfo.nickName);

		loadAvatar(avatarView);
		chatList.setDivider(null);
		chatAdapter = new ChatListAdapter(this);
		chatList.setAdapter(chatAdapter);
		
		// Anything other than "on", including null, counts as off. barrageEnabled starts as true,
		// so only the off branch has to change it.
		String switchChat = AppSettings.getInstance().getSwitchChat();
		if("on".equals(switchChat)) {
			
			barrageSwitch.setImageResource(R.drawable.ic_barrage_normal);
			chatList.setVisibility(View.VISIBLE);
		} else {

			barrageSwitch.setImageResource(R.drawable.ic_barrage_turnoff);
			chatList.setVisibility(View.INVISIBLE);
			barrageEnabled = false;
		}
	}

	private void updateOnlinePerson(final Bundle bundle) {

		int person = bundle.getInt("onlinePerson");

		// The peak only rises. For counts of 5, 12 and then 8 it stays at 12.
		if (maxOnline < person) {
			maxOnline = person;
		}

		// The view change is posted with runOnUiThread, so it happens on the UI thread whichever
		// thread delivered the notification.
		runOnUiThread(new OnlineUpdateRunnable(this, person));
	}

	private void bindListeners() {

		closeLayout.setOnClickListener(this);
		barrageSwitch.setOnClickListener(this);
	}

	final void showStopLivingPage() {

		StopLivingPageFragment pageFragment = new StopLivingPageFragment();
		Bundle pageContent = new Bundle();
		// Takes the peak as it is at this moment; later updates do not reach the fragment.
		pageContent.putInt("maxOnline", maxOnline);
		pageFragment.setArguments(pageContent);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fl_stopLivePage, pageFragment,
				"StopLivingPageFragment");
		// The monitor is given to the fragment directly rather than through the arguments Bundle,
		// before the transaction is committed.
		pageFragment.setTrafficMonitor(trafficMonitor);

		transaction.commit();
	}

	final void stopLiving() {
		LogUtil.logDebug("GameLivingActivity", "stopLiving start!");
		showProgress(getString(R.string.progress_open_liveroom));
		// Disables the close button so that another tap cannot start a second stop request while
		// this one is running.
		closeLayout.setEnabled(false);
		String url = ApiUrls.stopLiveUrl();
		RequestParams params = new RequestParams();
		params.put("source", "web");
		// The request carries the anchor's token as "sid", with "source" set to "web".
		params.put("sid", AnchorToolApplication.getAnchorInfo().userToken);
		AsyncHttpClient client = new AsyncHttpClient();
		// A new client is created for each call, and the reply goes to a StopLivingResponseHandler
		// bound to this activity.
		client.get(url, params, new StopLivingResponseHandler(this));
	}

	final void dismissProgress() {

		// Does nothing if no dialog exists or it is already hidden, so repeated calls have no
		// effect.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void confirmExit() {

		int confirmButtonTextId = R.string.sure;
		int cancelButtonTextId = R.string.cancel;
		AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
		// The confirm button goes to ExitConfirmListener and the cancel button to
		// CancelExitListener, both bound to this activity.
		dialogBuilder.setTitle("关播").setMessage("你确认要退出直播！")
				.setPositiveButton(confirmButtonTextId, new ExitConfirmListener(this))
				.setNegativeButton(cancelButtonTextId, new CancelExitListener(this));
		dialogBuilder.create().show();
	}

	/**
	 * Does nothing without anchor info or with an empty icon URL. Otherwise it appends "-big" to
	 * the URL, so "a.png" becomes "a.png-big". A cached bitmap for that URL is cropped to a circle
	 * at once; if none is cached, ImageLoader loads it with the default avatar as the placeholder.
	 */
	public void loadAvatar(ImageView imageView) {

		if (anchorInfo != null) {
			String imgUrl = anchorInfo.anchorIcon;
			if (!TextUtils.isEmpty(imgUrl)) {
				imgUrl = imgUrl + "-big";
				Bitmap avatar = UrlImageViewHelper.getCachedBitmap(imgUrl);
				if (avatar != null)
					imageView.setImageBitmap(BitmapUtil.toCircle(avatar));
				else
					ImageLoader.setImageUrl(imageView, imgUrl,
							R.drawable.zq_default_avatar, true);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The back key never leaves directly; it goes through the same confirm dialog as the close
		// button.
		confirmExit();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_close:
			confirmExit();
			break;
		case R.id.iv_switch_barrage:

			// Flips the state and saves "on" or "off", so the next setupMonitorAndChat restores
			// it. It also sets up or tears down the floating bar to match.
			barrageEnabled = !barrageEnabled;
			if (barrageEnabled) {

				barrageSwitch.setImageResource(R.drawable.ic_barrage_normal);
				chatList.setVisibility(View.VISIBLE);
				AppSettings.getInstance().setSwitchChat("on");
				FloatingBarHelper.setup(getApplication());
			} else {

				barrageSwitch.setImageResource(R.drawable.ic_barrage_turnoff);
				chatList.setVisibility(View.INVISIBLE);
				AppSettings.getInstance().setSwitchChat("off");
				FloatingBarHelper.teardown();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_live_close);

		// Registered before the views exist and removed in onDestroy, so notifications stop once
		// the activity is destroyed.
		ChatStatusNotifier.getInstance().addObserver(this);

		findViews();
		// Needs the views found just before it; bindListeners comes last, so taps only arrive once
		// the adapter and monitor exist.
		setupMonitorAndChat();
		bindListeners();

		if (moveToBackOnCreate)
			moveTaskToBack(true);
	}

	@Override
	protected void onDestroy() {
		ChatStatusNotifier.getInstance().deleteObserver(this);
		// Relies on setupMonitorAndChat having created the monitor in onCreate.
		trafficMonitor.stop();
		super.onDestroy();
	}
}
