/*
 * Stand-in for the Weibo SDK's web page message object.
 */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {

    public String defaultText;
}
