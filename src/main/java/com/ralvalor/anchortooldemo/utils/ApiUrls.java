/*
 * Builds every endpoint address by appending a fixed path to the server URL from AppSettings. The
 * base is read on each call, not cached, so a changed setting applies to the next address built.
 * Only roomIdUrl takes an argument, which it adds as a query parameter.
 */
package com.ralvalor.anchortooldemo.utils;

import com.ralvalor.anchortooldemo.AppSettings;

/**
 * 服务端接口地址，全部基于 AppSettings 中的服务器地址（默认本机）。
 */
public class ApiUrls {

    /**
     * No separator is inserted, so the base must not end with a slash, or the address gets a
     * double slash; e.g. a base ending in ":8080" gives ":8080/api/login".
     */
    private static String url(String path) {
        return AppSettings.getInstance().getServerUrl() + path;
    }

    public static String loginUrl() {
        return url("/api/login");
    }

    /**
     * The third-party login endpoints share the /api/login prefix with the plain login.
     */
    public static String wxLoginUrl() {
        return url("/api/login/wx");
    }

    public static String wbLoginUrl() {
        return url("/api/login/wb");
    }

    public static String qqLoginUrl() {
        return url("/api/login/qq");
    }

    public static String userInfoUrl() {
        return url("/api/user/info");
    }

    public static String logoutUrl() {
        return url("/api/logout");
    }

    public static String letterInboxUrl() {
        return url("/api/letter/inbox");
    }

    public static String letterOutboxUrl() {
        return url("/api/letter/outbox");
    }

    public static String letterDetailUrl() {
        return url("/api/letter/detail");
    }

    /**
     * Takes a mailbox value from LetterType.getRf.
     */
    public static String letterDeleteUrl() {
        return url("/api/letter/delete");
    }

    /**
     * Takes a "type" value from LetterState.getType.
     */
    public static String letterSetUrl() {
        return url("/api/letter/set");
    }

    public static String letterUserCheckUrl() {
        return url("/api/letter/usercheck");
    }

    public static String letterSendUrl() {
        return url("/api/letter/send");
    }

    public static String letterReplyUrl() {
        return url("/api/letter/reply");
    }

    public static String giftLogUrl() {
        return url("/api/record/gifts");
    }

    public static String beanLogUrl() {
        return url("/api/record/beans");
    }

    public static String updateUrl() {
        return url("/api/update");
    }

    public static String sendCodeUrl() {
        return url("/api/register/code");
    }

    public static String mobileRegisterUrl() {
        return url("/api/register/mobile");
    }

    /**
     * CaptchaDialog fetches a question and token here, then posts captchaToken and captchaAnswer
     * to captchaVerifyUrl.
     */
    public static String captchaUrl() {
        return url("/api/captcha");
    }

    public static String captchaVerifyUrl() {
        return url("/api/captcha/verify");
    }

    public static String checkPhoneCodeUrl() {
        return url("/api/phone/check/code");
    }

    public static String checkPhoneUrl() {
        return url("/api/phone/check");
    }

    public static String bindPhoneCodeUrl() {
        return url("/api/phone/bind/code");
    }

    public static String bindPhoneUrl() {
        return url("/api/phone/bind");
    }

    public static String materialSubmitUrl() {
        return url("/api/apply/material");
    }

    public static String uploadUrl() {
        return url("/api/upload");
    }

    public static String identitySubmitUrl() {
        return url("/api/apply/identity");
    }

    public static String anchorInfoUrl() {
        return url("/api/anchor/info");
    }

    public static String roomInfoUrl() {
        return url("/api/apply/room");
    }

    public static String liveStatusUrl() {
        return url("/api/live/status");
    }

    public static String chatSetupUrl() {
        return url("/api/chat/setup");
    }

    public static String stopLiveUrl() {
        return url("/api/live/stop");
    }

    public static String sdkUrl() {
        return url("/api/sdk/ws");
    }

    /** 房间信息（会话所属主播的房间）。 */
    public static String roomIdUrl(String roomId) {
        // roomId is appended without URL encoding, so it must already be URL-safe; a null becomes
        // the text "null".
        return roomInfoUrl() + "?roomId=" + roomId;
    }

    public static String startLiveUrl() {
        return url("/api/live/start");
    }

    public static String openLiveUrl() {
        return url("/api/live/open");
    }

    public static String avatarUploadUrl() {
        return url("/api/avatar/upload");
    }

    public static String gameListUrl() {
        return url("/api/games");
    }
}
