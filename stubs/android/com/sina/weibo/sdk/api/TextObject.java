/*
 * Stand-in for the Weibo SDK's text message object.
 */
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {

    public String text;
}
