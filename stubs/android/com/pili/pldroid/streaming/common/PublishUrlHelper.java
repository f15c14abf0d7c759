/*
 * Stand-in for the Pili PLDroid streaming SDK's common.PublishUrlHelper: builds a stream's publish URL,
 * scheme://host/hub/title?key=publishKey ("static") or with a nonce and token ("dynamic").
 */
package com.pili.pldroid.streaming.common;

import com.pili.pldroid.streaming.StreamingProfile;

public class PublishUrlHelper {

    private PublishUrlHelper() {
    }

    private static String base(StreamingProfile.Stream stream, String scheme) {
        return scheme + "://" + stream.getPublishHost(scheme) + "/" + stream.getHub() + "/" + stream.getTitle();
    }

    public static String buildStaticUrl(StreamingProfile.Stream stream, String scheme) {
        return base(stream, scheme) + "?key=" + stream.getPublishKey();
    }

    public static String buildDynamicUrl(StreamingProfile.Stream stream, String scheme) {
        // The token here is the bare publish key, whereas the SDK signs the path and nonce with
        // it.
        return base(stream, scheme) + "?nonce=" + (System.currentTimeMillis() / 1000)
                + "&token=" + stream.getPublishKey();
    }
}
