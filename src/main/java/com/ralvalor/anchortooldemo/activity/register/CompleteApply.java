/*
 * Screen shown after applying. Creation requests the anchor info, and loadRoomInfo requests the
 * room info, whose reply goes to RoomInfoResponseHandler. roomUrlText is the view for the room
 * address.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.os.Bundle;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.activity.SuperActivity;
import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.ProxyHttpClient;

/**
 * 申请已提交：显示直播间地址，可去登录或开始直播。
 */
public class CompleteApply extends SuperActivity {

	TextView roomUrlText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_apply);
		roomUrlText = (TextView) findViewById(R.id.tv_room_url);
		findViewById(R.id.bt_login).setOnClickListener(new CompleteApplyLoginClickListener(this));
		findViewById(R.id.bt_start_live).setOnClickListener(new CompleteApplyStartLiveClickListener(this));
		// The request starts right after the layout and buttons are set up, so it runs once per
		// creation.
		ProxyHttpClient.get(ApiUrls.anchorInfoUrl(), new AnchorInfoResponseHandler(this));
	}

	/**
	 * 加载直播间信息
	 */
	void loadRoomInfo() {
		ProxyHttpClient.get(ApiUrls.roomInfoUrl(), new RoomInfoResponseHandler(this));
	}
}
