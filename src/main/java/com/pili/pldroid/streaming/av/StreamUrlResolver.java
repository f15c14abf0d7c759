/*
 * Supplies the RTMP publish URL, either a fixed string or one rebuilt from a stream's publish
 * settings on every getUrl call.
 */
package com.pili.pldroid.streaming.av;

import com.pili.pldroid.streaming.StreamingProfile;
import com.pili.pldroid.streaming.common.PublishUrlHelper;

public class StreamUrlResolver {
    private static final String fixedUrl = null;
    private String url;
    private StreamingProfile.Stream stream;

    private StreamUrlResolver() {}

    /**
     * When a stream is given, url is ignored and getUrl rebuilds the URL from the stream on every
     * call.
     */
    public StreamUrlResolver(StreamingProfile.Stream stream, String url) {
        if (stream == null) {
            this.url = url;
        }
        this.stream = stream;
    }

    /**
     * Only "static" builds a static URL; "dynamic", any other value and null all build a dynamic
     * URL.
     */
    private String resolveUrl(StreamingProfile.Stream stream) {
        if ("dynamic".equals(stream.getPublishSecurity())) {
            return PublishUrlHelper.buildDynamicUrl(stream, "rtmp");
        }
        if ("static".equals(stream.getPublishSecurity())) {
            return PublishUrlHelper.buildStaticUrl(stream, "rtmp");
        }
        return PublishUrlHelper.buildDynamicUrl(stream, "rtmp");
    }

    public String getUrl() {
        if (this.stream != null) {
            this.url = resolveUrl(this.stream);
        }
        // When fixedUrl is non-null it overrides both the stream-built URL and the stored one.
        if (fixedUrl != null) {
            this.url = fixedUrl;
        }
        return this.url;
    }
}
