/*
 * Anchor details form. Radio listeners set gender and isAbroad, and the game row opens a selection
 * screen whose result returns through onActivityResult. The game list is fetched at creation into
 * GameListResponseHandler. Submit posts the three values, and MaterialSubmitHandler moves on to
 * the identity step on success.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.activity.SuperActivity;
import com.ralvalor.anchortooldemo.bean.GameDetailBD;
import com.ralvalor.anchortooldemo.bean.GameListBD;
import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.ProxyHttpClient;

/**
 * 完善主播资料：性别、是否境外、游戏分类，提交后进入身份验证。
 */
public class CompleteMaterialActivity extends SuperActivity implements View.OnClickListener {

	/**
	 * 1 境外，0 境内（默认选中"否"）
	 */
	int isAbroad = 0;
	/**
	 * 2 男，1 女，0 未选择
	 */
	int gender = 0;
	GameListBD gameList;
	GameDetailBD selectedGame;
	private TextView gameText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_material);
		gameText = (TextView) findViewById(R.id.tv_game);
		((RadioGroup) findViewById(R.id.rg_gender)).setOnCheckedChangeListener(new GenderCheckedListener(this));
		((RadioGroup) findViewById(R.id.rg_abroad)).setOnCheckedChangeListener(new AbroadCheckedListener(this));
		findViewById(R.id.ll_select_game).setOnClickListener(new SelectGameClickListener(this));
		findViewById(R.id.bt_submit).setOnClickListener(this);
		ProxyHttpClient.get(ApiUrls.gameListUrl(), new GameListResponseHandler(this));
	}

	/**
	 * 提交资料
	 */
	@Override
	public void onClick(View v) {
		RequestParams params = new RequestParams();
		// Values are sent as numbers in text, so an untouched gender goes as "0" and an untouched
		// abroad choice as "0".
		params.add("gender", String.valueOf(gender));
		params.add("isAbroad", String.valueOf(isAbroad));
		// When no game has been chosen, an empty gameId is sent instead of failing.
		params.add("gameId", selectedGame == null ? "" : selectedGame.getId());
		ProxyHttpClient.post(ApiUrls.materialSubmitUrl(), params, new MaterialSubmitHandler(this, this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1001 with an OK result carrying selectGame is used; any other result
		// keeps the previous choice.
		if (requestCode == 1001 && resultCode == RESULT_OK && data != null && data.hasExtra("selectGame")) {
			selectedGame = (GameDetailBD) data.getSerializableExtra("selectGame");
			gameText.setText(selectedGame.getName());
		}
	}
}
