/*
 * Stand-in for the Pili PLDroid streaming SDK's StreamingProfile. Holds the nested Stream (the stream
 * description the publish URL is built from).
 */
package com.pili.pldroid.streaming;

import com.qiniu.android.dns.DnsManager;

import org.json.JSONObject;

public class StreamingProfile {
    public enum EncoderRCModes { QUALITY_PRIORITY, BITRATE_PRIORITY }

    private Stream stream;

    public StreamingProfile() {
    }

    public Stream getStream() {
        return stream;
    }

    public StreamingProfile setStream(Stream stream) {
        this.stream = stream;
        return this;
    }

    /**
     * This and the setters down to setDnsManager ignore their argument, while the SDK's profile
     * keeps each value for the encoder and sender.
     */
    public StreamingProfile setVideoQuality(int quality) {
        return this;
    }

    public StreamingProfile setEncodingSizeLevel(int level) {
        return this;
    }

    public StreamingProfile setPreferredVideoEncodingSize(int width, int height) {
        return this;
    }

    public StreamingProfile setAudioQuality(int quality) {
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        return this;
    }

    public StreamingProfile setSendingBufferProfile(SendingBufferProfile profile) {
        return this;
    }

    public StreamingProfile setDnsManager(DnsManager dns) {
        return this;
    }

    /** Send-buffer thresholds (low, high, duration limit, timeout in ms). */
    public static class SendingBufferProfile {
        /**
         * Drops all four thresholds; the SDK keeps them for its sending buffer.
         */
        public SendingBufferProfile(float low, float high, float durationLimit, long timeout) {
        }
    }

    /** A stream: {id, hub, title, publishKey, publishSecurity, hosts:{publish:{rtmp}, play:{...}}}. */
    public static class Stream {
        private final JSONObject json;

        public Stream(JSONObject json) {
            this.json = json;
        }

        public String getPublishSecurity() {
            return json.optString("publishSecurity", null);
        }

        public String getHub() {
            return json.optString("hub");
        }

        public String getTitle() {
            return json.optString("title");
        }

        public String getPublishKey() {
            return json.optString("publishKey");
        }

        /** The publish host of the given scheme ("rtmp"). */
        public String getPublishHost(String scheme) {
            JSONObject hosts = json.optJSONObject("hosts");
            JSONObject publish = hosts == null ? null : hosts.optJSONObject("publish");
            return publish == null ? "" : publish.optString(scheme);
        }
    }
}
