/*
 * Data holder for one chat room event. Parsers fill its public fields, and the list and banner
 * views read them. Any field that a message kind does not carry keeps its default of null or 0.
 */
package com.ralvalor.anchortooldemo;

/**
 * 聊天室的一条消息（聊天、礼物、粉丝进场）。聊天列表、礼物横幅与礼物解析共用这一套字段名。
 */
public class ChatMessage {

    /** 消息命令：chatmessage / Gift.Use / notefanslevel */
    public String cmdid;
    public String content;
    /** 发送者昵称（礼物消息里的 nickname，粉丝消息里的 fansname） */
    public String fromName;
    /** 发送者 uid（聊天消息的 fromuid，礼物消息的 uid） */
    public int fromUid;
    public String avatar;
    public String ip;
    public int level;
    public int permission;
    public int position;
    public int streamLevel;
    public int vipLevel;
    public int sType;

    public int giftId;
    public String giftName;
    public int giftType;
    public int giftCount;
    public String giftIconUrl;
    public String action;
    public String classifier;
    public int tid;
    public String image;

    public ChatMessage() {
    }

    /**
     * The only accessor; the other fields are read directly.
     */
    public String getGiftName() {
        return giftName;
    }
}
