/*
 * Handles the game-list API reply for CompleteMaterialActivity. Gson deserializes the data object
 * into GameListBD and stores it in activity.gameList, which SelectGameClickListener later passes
 * on as the "gameList" extra. Error codes get only the base class handling.
 */
package com.ralvalor.anchortooldemo.activity.register;

import com.google.gson.Gson;
import com.ralvalor.anchortooldemo.bean.GameListBD;
import com.ralvalor.anchortooldemo.utils.ApiResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class GameListResponseHandler extends ApiResponseHandler {
    final CompleteMaterialActivity activity;

    GameListResponseHandler(CompleteMaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onErrorCode(int errorCode, String errorMessage) {
        super.onErrorCode(errorCode, errorMessage);
    }

    @Override
    protected void onJsonObject(JSONObject data, String message) throws JSONException {
        super.onJsonObject(data, message);
        // 解析游戏列表
        Gson gson = new Gson();
        activity.gameList = gson.fromJson(data.toString(), GameListBD.class);
    }
}
