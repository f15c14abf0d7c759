/*
 * Appends the "-big" suffix to an avatar address; null or empty input gives an empty string, and
 * uid is not used.
 */
package com.ralvalor.anchortooldemo.utils;

import android.text.TextUtils;

/**
 * Image addresses built from what the chat messages carry.
 */
public class ImageUrlBuilder {
    private ImageUrlBuilder() {
    }

    /** The big size of the avatar, as the live screen shows the anchor's; empty without one. */
    public static String buildAvatarUrl(String avatar, int uid) {
        return TextUtils.isEmpty(avatar) ? "" : avatar + "-big";
    }
}
