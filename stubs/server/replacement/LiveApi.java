/*
 * Replacement server: the anchor's room live state and stopping a live (GET or POST, session or sid).
 */
package replacement;

import org.json.JSONObject;

final class LiveApi {

    private LiveApi() {
    }

    static void register(ReplacementServer server) {
        server.route("/api/live/stop", r -> {
            JSONObject a = r.signedIn();
            server.liveRooms.remove(a.optString("roomId"));
            return ReplacementServer.ok(null);
        });
    }
}
