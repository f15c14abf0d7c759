package com.pili.pldroid.streaming.av;

import com.pili.pldroid.streaming.StreamingProfile;
import com.pili.pldroid.streaming.common.PublishUrlHelper;

public class StreamUrlResolver {
    private static final String fixedUrl = null;
    private String url;
    private StreamingProfile.Stream stream;

    private StreamUrlResolver() {}

    /**
     * When a stream is given, url2 is ignored and getUrl rebuilds the URL from the stream on every
     * call.
     */
    public StreamUrlResolver(StreamingProfile.Stream stream2, String url2) {
        if (stream2 == null) {
            this.url = url2;
        }
        this.stream = stream2;
    }

    /**
     * "static" gets a static RTMP URL. "dynamic", any other value and null all get a dynamic one.
     */
    private String resolveUrl(StreamingProfile.Stream stream2) {
        if ("dynamic".equals(stream2.getPublishSecurity())) {
            return PublishUrlHelper.buildDynamicUrl(stream2, "rtmp");
        }
        if ("static".equals(stream2.getPublishSecurity())) {
            return PublishUrlHelper.buildStaticUrl(stream2, "rtmp");
        }
        return PublishUrlHelper.buildDynamicUrl(stream2, "rtmp");
    }

    public String getUrl() {
        if (this.stream != null) {
            this.url = resolveUrl(this.stream);
        }
        if (fixedUrl != null) {
            this.url = fixedUrl;
        }
        return this.url;
    }
}
