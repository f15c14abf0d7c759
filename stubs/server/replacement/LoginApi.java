/*
 * Replacement server: the login family (a password login needs the verified captcha), the session check and logout.
 */
package replacement;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

final class LoginApi {

    private LoginApi() {
    }

    static void register(ReplacementServer server) {
        server.route("/api/login", r -> {
            if (!"verified".equals(server.captchas.remove(r.param("captchaToken")))) {
                return ReplacementServer.error(1, "请先完成图形验证");
            }
            JSONObject a = server.accounts.get(r.param("account"));
            if (a == null || !a.getString("password").equals(r.param("password"))) {
                return ReplacementServer.error(1001, "账号或密码错误");
            }
            return session(server, a);
        });
        for (String provider : new String[]{"wx", "wb", "qq"}) {
            server.route("/api/login/" + provider, r -> {
                if (r.param("openId").isEmpty() || r.param("accessToken").isEmpty()) {
                    return ReplacementServer.error(1002, "授权失败");
                }
                String account = provider + "_" + r.param("openId");
                JSONObject a = server.accounts.get(account);
                if (a == null) {
                    a = server.addAccount(account, "", provider + r.param("openId"));
                }
                return session(server, a);
            });
        }
        server.route("/api/user/info", r -> {
            return ReplacementServer.ok(publicInfo(r.signedIn(), r.sid()));
        });
        server.route("/api/update", r -> ReplacementServer.ok(server.seed.getJSONObject("latestVersion")));
        server.route("/api/logout", r -> {
            server.sessions.remove(r.sid());
            return ReplacementServer.ok(null);
        });
    }

    /** Opens a session for the account and answers with its info and token. */
    static JSONObject session(ReplacementServer server, JSONObject a) throws JSONException {
        String token = UUID.randomUUID().toString();
        server.sessions.put(token, a.getString("account"));
        return ReplacementServer.ok(publicInfo(a, token));
    }

    static JSONObject publicInfo(JSONObject a, String token) throws JSONException {
        JSONObject data = new JSONObject(a.toString());
        data.remove("password");
        return data.put("userToken", token);
    }
}
