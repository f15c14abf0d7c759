/*
 * Holds the logged-in anchor's account, room, chat and stream data in public fields that other
 * classes read and write directly. The constructor fills the account fields from the login
 * response's data object, and updateLoginAnchorInfo later adds the chat server fields. The stream
 * fields come from AnchorToolApplication.updateLiveStream or from produceFullUrl. Fields not yet
 * set stay null, 0 or false.
 */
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
    public String chatHost;
    public int chatPort;
    public String chatToken;
    public String streamName;
    public String cdn;
    public String provider;
    public String rtmp;
    public String streamKey;
    public String fullRtmpUrl;

    public AnchorInfo(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        // A response without a data object yields empty strings, 0 and false instead of an
        // exception, because the opt calls on an empty object return their defaults.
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

    /** 取聊天配置的应答 {code,message,data:{chatHost,chatPort,chatToken}}：更新聊天服务器地址与登录凭据。 */
    public void updateLoginAnchorInfo(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            // Without data, the previous chat host, port and token are kept.
            return;
        }
        chatHost = data.optString("chatHost");
        chatPort = data.optInt("chatPort");
        chatToken = data.optString("chatToken");
    }

    public void setAnchorAvatar(String url) {
        anchorIcon = url;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    /** 推流地址：rtmp://<主机/cdn>/example-hub/<streamName>?key=1&<streamKey>（withKey 为 false 时不带密钥）。 */
    public void produceFullUrl(String hostAndCdn, boolean withKey) {
        fullRtmpUrl = "rtmp://" + hostAndCdn + "/example-hub/" + streamName + (withKey ? "?key=1&" + streamKey : "");
    }
}
