/*
 * Lets the user share the anchor's live room to WeChat chat or timeline, to Weibo, or to QQ/Qzone
 * from a grid of targets. onCreate caches the activity and the anchor info. onCreateView finds the
 * grid, creates and registers the three SDK clients, fills the grid with a ShareAdapter and
 * attaches a ShareItemClickListener that holds this fragment. Each share method builds its message
 * from anchorInfo and topic. The WeChat and Weibo paths first check that the client app is
 * installed and show a dialog if it is not, while the QQ parameters are posted to the main thread
 * in a ShareRunnable. setTopic belongs before any share, since String.format writes a null topic
 * as "null".
 */
package com.ralvalor.anchortooldemo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.anchortooldemo.R;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.ralvalor.anchortooldemo.AnchorInfo;
import com.ralvalor.anchortooldemo.AnchorToolApplication;
import com.ralvalor.anchortooldemo.adapter.ShareAdapter;
import com.ralvalor.anchortooldemo.customview.NotSlideGridView;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import java.util.ArrayList;

public class ShareFragment extends Fragment {

	/**
	 * Set in onCreate and used for dialogs and SDK setup, so both depend on onCreate having run.
	 */
	Activity activity;
	private IWXAPI wxApi;
	Tencent tencent;
	private IWeiboShareAPI weiboApi;
	private String topic;
	private AnchorInfo anchorInfo;

	private ShareAdapter adapter;

	private NotSlideGridView gridView;
	private View rootView;
	IUiListener qqListener = new ShareUiListener(this);

	private void findViews() {
		gridView =  (NotSlideGridView) rootView.findViewById(R.id.zqm_share_item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		anchorInfo = AnchorToolApplication.getAnchorInfo();
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.share_layout, container, false);
		// Must run before initSdks, which sets the adapter on gridView.
		findViews();
		initSdks();
		bindListeners();
		// A null listener still marks the root clickable, so taps on empty space are consumed here
		// instead of reaching views behind the fragment.
		rootView.setOnClickListener(null);
		return rootView;
	}

	@Override
	public void onDestroy() {
		// wxApi is created in initSdks, so this relies on onCreateView having run.
		wxApi.detach();
		super.onDestroy();
	}

	/**
	 * Rather than calling QQ at once, this posts a ShareRunnable that runs later on the main
	 * thread with the Qzone flag and the bundle as given.
	 */
	private void dispatchShare(boolean shareToQzone, Bundle params) {
		ThreadManager.getMainHandler().post(
				new ShareRunnable(this, shareToQzone, params));
	}

	private void showDialog(String str) {
		new AlertDialog.Builder(activity).setMessage(str)
				.setNegativeButton(R.string.sure, new ShareDismissListener(this)).show();
	}

	void shareToWeChat(boolean shareToFriend) {
		if (!wxApi.isWXAppInstalled()) {
			showDialog(getString(R.string.uninstalled_client_wechat));
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://www.stream-site.example" + anchorInfo.roomUrl + "?_p=" + anchorInfo.uid;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			String descriptionString = String.format("我正在#星云TV#观看大神%s的现场直播：【%s】,精彩炫酷，大家速速来围观！(分享自@星云TV平台)", anchorInfo.nickName, topic);
			msg.title = descriptionString;
			msg.description = "";
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zq_shareweixin);

			msg.setThumbImage(bitmap);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds labels this request's transaction.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			//发送到聊天界面：WXSceneSession
			//发送到朋友圈：WXSceneTimeline
			req.scene = shareToFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

			// The returned flag is only logged and is never shown to the user.
			boolean sendReq = wxApi.sendReq(req);
			LogUtil.logDebug("ShareFragment", "weChat sendReq:" + sendReq);
		}
	}

	private void initSdks() {
		// 注册微信APP ID
		wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		// 注册QQ APP ID
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
		// 注册SINA APP ID
		weiboApi = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
        weiboApi.registerApp();
        
        adapter = new ShareAdapter(activity, false);
        gridView.setAdapter(adapter);
        // anchorInfo is read again here, so a value changed since onCreate is picked up each time
        // the view is rebuilt.
        anchorInfo = AnchorToolApplication.getAnchorInfo();
	}

	private void bindListeners() {
		gridView.setOnItemClickListener(new ShareItemClickListener(this));
	}

	final void shareToWeibo() {
		if (!weiboApi.isWeiboAppInstalled()) {
			showDialog(getString(R.string.uninstalled_client_weibo));
		} else {
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			weiboMessage.textObject = buildTextObject();
			weiboMessage.mediaObject = buildWebpageObject();

			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			weiboApi.sendRequest(activity, request);
		}
	}
	
	private TextObject buildTextObject() {
		TextObject object = new TextObject();
		object.text = String.format("我正在#星云TV#观看大神%s的现场直播：【%s】,精彩炫酷，大家速速来围观！(分享自@星云TV平台)", anchorInfo.nickName, topic);
		return object;
	}

	private WebpageObject buildWebpageObject() {
		WebpageObject object = new WebpageObject();
		// A new GUID on each call gives every shared webpage object its own identify value.
		object.identify = Utility.generateGUID();
		object.title = anchorInfo.roomUrl;
		object.description = topic;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zq_shareweixin);
		object.setThumbImage(bitmap);
		object.actionUrl = "http://www.stream-site.example" + anchorInfo.roomUrl + "?_p=" + anchorInfo.uid;
		object.defaultText = String.format("我正在#星云TV#观看大神%s的现场直播：【%s】,精彩炫酷，大家速速来围观！(分享自@星云TV平台)", anchorInfo.nickName, topic);
		return object;
	}
	
	/**
	 * Returns null until onCreateView has run initSdks.
	 */
	public IWeiboShareAPI getWeiboApi() {
		return weiboApi;
	}
	

	public void setTopic(String topic) {
		this.topic = topic;
	}

	/**
	 * Only builds the parameter bundle: the title carries the nickname, the summary carries the
	 * topic, and imageUrl is a one-item list holding the anchor icon. dispatchShare hands the
	 * bundle to the main thread, and sending happens there.
	 */
	public void shareToQq(boolean shareToQzone) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", String.format("我正在#星云TV#观看大神%s的现场直播：", anchorInfo.nickName));
		params.putString("summary", String.format("【%s】，精彩炫酷，大家速速来围观！", topic));
		params.putString("targetUrl", "http://www.stream-site.example/" + anchorInfo.roomUrl + "?_p=" + anchorInfo.uid);
		ArrayList<String> url = new ArrayList<String>();
		url.add(anchorInfo.anchorIcon);
		params.putStringArrayList("imageUrl", url);
		dispatchShare(shareToQzone, params);
	}
}
