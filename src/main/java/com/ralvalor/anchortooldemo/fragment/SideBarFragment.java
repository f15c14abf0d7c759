/*
 * Runs the side drawer: the anchor's avatar and name, level progress, current game, and rows that
 * open other screens. onCreateView inflates the layout, binds the views, and fills in the user
 * info, which also requests the game list through a SideBarGameListHandler. It then makes this
 * fragment the click listener for each row. Tapping the game row opens the category picker with
 * request code 1004, and onActivityResult writes the chosen game back to the shared AnchorInfo.
 * The account button asks for confirmation, and its positive button gets a LogoutClickListener
 * that holds this fragment and can reach requestLogout.
 */
package com.ralvalor.anchortooldemo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.google.gson.Gson;
import com.ralvalor.anchortooldemo.AnchorToolApplication;
import com.ralvalor.anchortooldemo.activity.GiftsRecordActivity;
import com.ralvalor.anchortooldemo.activity.LetterActivity;
import com.ralvalor.anchortooldemo.activity.NetworkSpeedActivity;
import com.ralvalor.anchortooldemo.activity.register.SelectGameCategoryActivity;
import com.ralvalor.anchortooldemo.bean.GameDetailBD;
import com.ralvalor.anchortooldemo.bean.GameListBD;
import com.ralvalor.anchortooldemo.bean.HotsBD;
import com.ralvalor.anchortooldemo.customview.AlertDialogBuilder;
import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.ImageLoader;
import com.ralvalor.anchortooldemo.utils.LogUtil;
import com.ralvalor.anchortooldemo.utils.ProxyHttpClient;

public class SideBarFragment extends Fragment implements View.OnClickListener {

	private RelativeLayout messageCenterLayout;
	private RelativeLayout gameCategoryLayout;
	private RelativeLayout giftRecordLayout;
	private RelativeLayout networkSpeedLayout;
	private Button switchAccountButton;
	private View rootView;
	
	private ImageView avatarView;
	private TextView nameView;
	private ImageView levelIcon;
	private TextView progressText;
	private ProgressBar levelProgressBar;
	private TextView gameNameView;
	/**
	 * Not assigned anywhere in this class; onClick passes whatever it holds, null included, to the
	 * picker.
	 */
	GameListBD gameList;
	private int gameId;


	private void initViews() {
		avatarView = (ImageView) rootView.findViewById(R.id.iv_anchor_avatar_sidebar);
		nameView = (TextView) rootView.findViewById(R.id.tv_anchor_name_sidebar);
		giftRecordLayout = (RelativeLayout) rootView.findViewById(R.id.rl_giftRecord);
		messageCenterLayout = (RelativeLayout) rootView.findViewById(R.id.rl_messageCenter);
		networkSpeedLayout = (RelativeLayout) rootView.findViewById(R.id.rl_networkSpeed);
		switchAccountButton = (Button) rootView.findViewById(R.id.bt_accountSwitch);
		levelIcon = (ImageView) rootView.findViewById(R.id.iv_level);
		progressText = (TextView) rootView.findViewById(R.id.tv_progress);
		levelProgressBar = (ProgressBar) rootView.findViewById(R.id.pb_level);
		gameNameView = (TextView) rootView.findViewById(R.id.tv_gameName);
		gameCategoryLayout = (RelativeLayout) rootView.findViewById(R.id.rl_game_category);
	}

	private void setupUserInfo() {
		loadAvatar(avatarView);
		// Unlike loadAvatar, this line assumes that getAnchorInfo() is non-null.
		nameView.setText(AnchorToolApplication.getAnchorInfo().nickName);
		loadGameList();
	}

	private void setClickListeners() {
		giftRecordLayout.setOnClickListener(this);
		messageCenterLayout.setOnClickListener(this);
		switchAccountButton.setOnClickListener(this);
		networkSpeedLayout.setOnClickListener(this);
		gameCategoryLayout.setOnClickListener(this);
	}

	private void openGiftRecord() {
		startActivity(new Intent(getActivity(), GiftsRecordActivity.class));
	}

	private void openMessageCenter() {
		startActivity(new Intent(getActivity(), LetterActivity.class));
	}

	private void openNetworkSpeed() {
		startActivity(new Intent(getActivity(), NetworkSpeedActivity.class));
	}

	private void showLogoutDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
		builder.setTitle("退出当前帐号").setMessage("确定退出当前帐号？")
				.setPositiveButton(R.string.sure, new LogoutClickListener(this))
				.setNegativeButton(R.string.cancel, new SideBarDismissListener(this));
		builder.create().show();
	}

	final void requestLogout() {
		// The send time is captured before the request and handed to the response handler along
		// with this fragment.
		final long start = System.currentTimeMillis();
		ProxyHttpClient.get(ApiUrls.logoutUrl(), new ClearTokenResponseHandler(this, start));
	}

	private void loadGameList() {
		String url = ApiUrls.gameListUrl();
		ProxyHttpClient.get(url, new SideBarGameListHandler(this));
	}

	public void refreshAvatar() {
		loadAvatar(avatarView);
	}
	
	public void loadAvatar(ImageView avatarView) {
		// Skips loading when there is no anchor info or the icon URL is empty, and leaves the view
		// as it was. Otherwise it appends "-big" to the stored icon URL, with zq_default_avatar as
		// the placeholder drawable.
		if (AnchorToolApplication.getAnchorInfo() != null && !TextUtils.isEmpty(AnchorToolApplication.getAnchorInfo().anchorIcon)) {
			ImageLoader.setImageUrl(
					avatarView,
					AnchorToolApplication.getAnchorInfo().anchorIcon + "-big",
					R.drawable.zq_default_avatar,
					true);
		}
	}
	
	/**
	 * Every level value arrives as a string and goes through Integer.parseInt, so a non-numeric
	 * one throws NumberFormatException.
	 */
	public void updateLevelInfo(HotsBD hotsBD, String gameName) {
		
		LogUtil.logDebug("SideBarFragment", "refreshAnchorInfo"
				+ new Gson().toJson(hotsBD).toString());
		
		
		ImageLoader.setFrameImage(levelIcon,
				Integer.parseInt(hotsBD.getLevel()),
				R.drawable.zq_grade_00, R.drawable.zq_grade_34);

		int levelFight = Integer.parseInt(hotsBD.getNextLevelFight());
		int fight = Integer.parseInt(hotsBD.getFight());
		int levelStart = Integer.parseInt(hotsBD.getNowLevelStart());
		// Points still needed: the next level's threshold minus the current fight value.
		progressText.setText(String.format("还差%d战斗力升级", levelFight - fight));
		
		// Gives the whole percent done within the current level. With levelStart 200, levelFight
		// 500 and fight 350, it is 150 * 100 / 300 = 50. Integer division truncates, and equal
		// levelStart and levelFight would divide by zero.
		int progress = (fight - levelStart) * 100 / (levelFight - levelStart);
		levelProgressBar.setMax(100);
		levelProgressBar.setProgress(progress);
		
		gameNameView.setText(gameName);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1004 is the request code that onClick uses for the game picker; other codes are ignored.
		switch (requestCode) {
		case 1004:
			if(resultCode == Activity.RESULT_OK) {
				// On RESULT_OK, data is assumed to be non-null and to carry a GameDetailBD under
				// "selectGame".
				GameDetailBD selectedGame = (GameDetailBD) data.getSerializableExtra("selectGame");
				gameNameView.setText(selectedGame.getName());
				// The id arrives as a string and must parse as an int, or NumberFormatException is
				// thrown before AnchorInfo is updated.
				gameId = Integer.parseInt(selectedGame.getId());
				AnchorToolApplication.getAnchorInfo().setGameId(gameId);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// A view id without a case falls through, and nothing happens.
		switch (v.getId()) {
		case R.id.rl_game_category:
			Intent intent = new Intent();
			intent.setClass(getActivity(), SelectGameCategoryActivity.class);
			intent.putExtra("gameList", gameList);
			startActivityForResult(intent, 1004);
			break;
		case R.id.rl_giftRecord:
			LogUtil.logPrefixed("SideBarFragment", "jump to gift record");
			openGiftRecord();
			break;
		case R.id.rl_messageCenter:
			LogUtil.logPrefixed("SideBarFragment", "jump to message center");
			openMessageCenter();
			break;
		case R.id.rl_networkSpeed:
			openNetworkSpeed();
			break;
		case R.id.bt_accountSwitch:
			showLogoutDialog();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.drawerlayout_sidebar, container, false);
		initViews();
		// A null listener still marks the root clickable, so touches on empty drawer space do not
		// pass through to the content below.
		rootView.setOnClickListener(null);
		// Runs after initViews because setupUserInfo and setClickListeners use the fields that
		// initViews assigns.
		setupUserInfo();
		setClickListeners();
		return rootView;
	}
}
