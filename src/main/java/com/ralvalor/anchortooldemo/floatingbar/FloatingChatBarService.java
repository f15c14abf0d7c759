/*
 * Foreground service that shows a draggable, collapsible chat overlay while recording. On creation
 * it adds the window, restores the last saved position and registers a ChatMessageListener on
 * ChatServer. Incoming messages update the last-message line and append to the list, each through
 * a Runnable posted to the view's queue. On destruction it saves the bar's screen position and
 * removes the window.
 */
package com.ralvalor.anchortooldemo.floatingbar;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.AnchorToolApplication;
import com.ralvalor.anchortooldemo.ChatListAdapter;
import com.ralvalor.anchortooldemo.ChatServer;
import com.ralvalor.anchortooldemo.utils.CrashReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatingChatBarService extends Service {
	WindowManager.LayoutParams layoutParams;
	WindowManager windowManager;
	
	/**
	 * This is true only when addView succeeded and the overlay permission check passed; onDestroy
	 * removes the view only then.
	 */
	private boolean attached;

	private final String prefName = "floatchat_bar";
	private final String posXKey = "float_chatbar_showpos_x";
	private final String posYKey = "float_chatbar_showpos_y";

	RelativeLayout rootView;
	RelativeLayout header;
	Button expandButton;
	private ListView chatList = null;
	TextView viewerCountView;
	TextView nameView = null, contentView = null;

	ChatListAdapter chatAdapter = null;

	String viewerCount = "0";
	/**
	 * These hold the latest message for ContentUpdater and NameUpdater, and are overwritten by
	 * each onChatMessage call.
	 */
	String fromName, content;
	/**
	 * This is the finger offset inside the bar, set on touch down and used on each move by
	 * DragTouchListener.
	 */
	int touchOffsetX, touchOffsetY;

	boolean expanded = false;

	private void savePosition() {
		int position[] = new int[2];
		// The position is read from the screen, so it reflects any drag, and it is restored as x
		// and y in createView.
		rootView.getLocationOnScreen(position);
		getApplication().getSharedPreferences(prefName, Service.MODE_PRIVATE).edit().putInt(posXKey, position[0]).commit();
		getApplication().getSharedPreferences(prefName, Service.MODE_PRIVATE).edit().putInt(posYKey, position[1]).commit();
	}

	private void createView() {
		layoutParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
		
		// TYPE_PHONE places the bar above other apps, which needs overlay permission.
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.format = PixelFormat.RGBA_8888;
		// With FLAG_NOT_FOCUSABLE, key input goes to the window underneath instead of the bar.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// With LEFT|TOP gravity, the saved coordinates are offsets from the top-left corner; the
		// first launch defaults to 0,0.
		layoutParams.x = getApplication().getSharedPreferences(prefName, Service.MODE_PRIVATE).getInt(posXKey, 0);
		layoutParams.y = getApplication().getSharedPreferences(prefName, Service.MODE_PRIVATE).getInt(posYKey, 0);

		layoutParams.width = AnchorToolApplication.dpToPx(320.0F);
		// The bar starts collapsed at 40dp tall, matching expanded=false.
		layoutParams.height = AnchorToolApplication.dpToPx(40.0F);

		rootView = (RelativeLayout) LayoutInflater.from(
				getApplication()).inflate(R.layout.floating_chat_bar, null);
		
		try {
			windowManager.addView(rootView, layoutParams);
			attached = true;
		} catch (Exception e) {
			// If addView fails, a toast appears and the bar is left unattached, but the views are
			// still wired below.
			Toast.makeText(getApplication(), "无法创建浮动聊天框", Toast.LENGTH_SHORT).show();
			attached = false;
		}
		
		// With unspecified specs the bar gets its natural size, so header.getMeasuredHeight is
		// available when ExpandToggleListener collapses the bar.
		rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		expandButton = rootView.findViewById(R.id.chat_expand_btn);
		chatList = rootView.findViewById(R.id.chat_content_list);
		header = rootView.findViewById(R.id.chat_bar_header);
		viewerCountView = rootView.findViewById(R.id.viewer_count);
		nameView = rootView.findViewById(R.id.name);
		contentView = rootView.findViewById(R.id.content);
		
		chatAdapter = new ChatListAdapter(this);
		chatAdapter.setTextColor(0xFF6B6765);
		chatList.setAdapter(chatAdapter);

		expandButton.setOnClickListener(new ExpandToggleListener(this));
		rootView.setOnTouchListener(new DragTouchListener(this));
		
		// Without overlay permission, attached is cleared, so onDestroy will not try to remove the
		// window.
		if (!CrashReporter.hasOverlayPermission(getApplicationContext())) {
			Toast.makeText(getApplication(), "无法创建浮动聊天框,请到设置里开启权限", Toast.LENGTH_SHORT).show();
			attached = false;
		}
	}

	public void setViewerCount(String viewerCount) {
		this.viewerCount = viewerCount;
		// The update is posted because this is called from ChatMessageListener; the null check
		// covers calls made before createView.
		if (viewerCountView != null) viewerCountView.post(new OnlineCountUpdater(this));
	}

	/**
	 * This parses the message JSON, stores content and sender, and then posts the three view
	 * updates. A JSON string that cannot be parsed is logged and dropped.
	 */
	public void onChatMessage(String json) {
		try {
			JSONObject data = new JSONObject(json);
			content = data.optString("content");
			fromName = data.optString("fromname");

			if (contentView != null) {
				contentView.post(new ContentUpdater(this));
			}
			if (nameView != null) {
				nameView.post(new NameUpdater(this));
			}

			if (chatList != null) {
				chatList.post(new ChatAppender(this, data));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public FloatingChatBarService() {

	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentText("正在录屏中");
		builder.setContentTitle("录屏通知");
		builder.setSmallIcon(R.drawable.icon);
		builder.setAutoCancel(true);
		builder.setWhen(System.currentTimeMillis());
		Notification notification = builder.build();
		// Running as a foreground service with notification id 1 keeps the overlay alive during
		// recording.
		startForeground(1, notification);
		
		createView();

		// This runs after createView, so the listener's callbacks find the views already set up.
		ChatServer.getInstance().setCallback(new ChatMessageListener(this));

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder that wraps this same service instance.
		return new ChatBinder(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (rootView != null) {
			// The position is saved before the view is removed, while it still has an on-screen
			// location.
			savePosition();
			if (attached && rootView.isAttachedToWindow()) {
				windowManager.removeView(rootView);
			}
		}
		// Clearing the callback stops ChatServer from delivering frames to this destroyed service.
		ChatServer.getInstance().setCallback(null);

	}
}
