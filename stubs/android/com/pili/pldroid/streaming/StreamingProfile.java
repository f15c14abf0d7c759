/*
 * Stand-in for the Pili PLDroid streaming SDK's StreamingProfile. Holds the nested Stream (the stream
 * description the publish URL is built from).
 */
package com.pili.pldroid.streaming;

import org.json.JSONObject;

public class StreamingProfile {

    public StreamingProfile() {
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
