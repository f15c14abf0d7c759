package com.ralvalor.anchortooldemo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 当前登录主播的信息：账号、直播间与推流数据。由登录/注册返回的完整 JSON 构建。
 */
public class AnchorInfo implements Serializable {

    public String account;
    public String uid;
    public String nickName;
    public String anchorIcon;
    public String roomId;
    public String roomUrl;
    public String userToken;
    public int gameId;
    public boolean isAnchor;

    public AnchorInfo(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        account = data.optString("account");
        uid = data.optString("uid");
        nickName = data.optString("nickName");
        anchorIcon = data.optString("anchorIcon");
        roomId = data.optString("roomId");
        roomUrl = data.optString("roomUrl");
        userToken = data.optString("userToken");
        gameId = data.optInt("gameId");
        isAnchor = data.optBoolean("isAnchor");
    }
}
