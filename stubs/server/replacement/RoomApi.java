/*
 * Replacement server: the main screen's room: creating the live stream (its HttpDNS answer is the
 * loopback dispatch), going live with title and game, the cover upload and its image host, the games.
 */
package replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;

public final class RoomApi {

    private RoomApi() {
    }

    static void register(ReplacementServer server) {
        server.route("/api/live/start", r -> {
            JSONObject a = r.signedIn();
            String stream = "room" + a.optString("roomId");
            String key = "token=" + r.sid();
            a.put("vertical", "1".equals(r.param("verscr")));
            return ReplacementServer.ok(new JSONObject().put("HttpDNSUrl", server.baseUrl() + "/dnionpush")
                    .put("provider", "dlrtmp").put("cdn", "live").put("stream", stream).put("key", key)
                    .put("rtmp", "rtmp").put("rtmpUrl", "rtmp://127.0.0.1:1935/live/example-hub/" + stream + "?key=1&" + key));
        });
        server.route("/api/live/open", r -> {
            JSONObject a = r.signedIn();
            String title = r.param("title");
            if (title.isEmpty() || title.length() > 30) {
                return ReplacementServer.error(1, "标题不能为空且不能超过30个字");
            }
            a.put("title", title).put("gameId", Integer.parseInt(r.param("gameId")));
            server.liveRooms.add(a.optString("roomId"));
            return ReplacementServer.ok(null);
        });
        server.route("/api/avatar/upload", r -> {
            JSONObject a = r.signedIn();
            String base = storeAvatar(server, a, Base64.getMimeDecoder().decode(r.param("img_720_720")));
            return "ok(\"" + (base + "-sbig").replace("/", "\\/") + "\")";
        });
        server.route("/api/games", r -> {
            JSONArray games = server.seed.getJSONArray("games");
            return ReplacementServer.ok(new JSONObject().put("cnt", games.length()).put("games", games));
        });
    }

    /** Stores a cover as the account's avatar; the image host serves it as <base>-sbig and <base>-big. */
    public static String storeAvatar(ReplacementServer server, JSONObject account, byte[] image) throws Exception {
        String path = "/avatar/" + account.getString("uid") + "-" + System.nanoTime();
        for (String size : new String[]{"-sbig", "-big"}) {
            server.files.put(server.baseUrl() + path + size, image);
            server.route(path + size, q -> image);
        }
        account.put("anchorIcon", server.baseUrl() + path);
        return server.baseUrl() + path;
    }
}
