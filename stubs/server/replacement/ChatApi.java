/*
 * Replacement server: the room chat setup (where and how the logged-in anchor joins the chat socket).
 */
package replacement;

import org.json.JSONObject;

final class ChatApi {

    private ChatApi() {
    }

    static void register(ReplacementServer server) throws java.io.IOException {
        server.chat = new ChatSocketServer(server);
        server.route("/api/chat/setup", r -> {
            JSONObject a = r.signedIn();
            return ReplacementServer.ok(new JSONObject().put("chatHost", "127.0.0.1")
                    .put("chatPort", server.chat.port()).put("roomId", a.optString("roomId"))
                    .put("chatToken", server.chat.issueToken(a.getString("account"))));
        });
    }
}
