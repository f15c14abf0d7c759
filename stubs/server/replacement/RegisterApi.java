/*
 * Replacement server: the captcha, SMS codes, phone registration, phone check and binding, and the anchor
 * application (material, identity photos upload and submit, anchor info, room info, application status).
 * An SMS code is "delivered" into server.smsCodes (key countryCode + mobile), where a test reads it as a
 * phone would. Application status ("applyStatus" on the account): "2" not applied, "4" material only
 * (incomplete), "0" submitted and under review, "1" approved anchor (seed anchors).
 */
package replacement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.UUID;

final class RegisterApi {

    private static final Random RANDOM = new Random();

    private RegisterApi() {
    }

    static void register(ReplacementServer server) {
        server.route("/api/captcha", r -> {
            int a = 1 + RANDOM.nextInt(9);
            int b = 1 + RANDOM.nextInt(9);
            String token = UUID.randomUUID().toString();
            server.captchas.put(token, String.valueOf(a + b));
            return ReplacementServer.ok(new JSONObject().put("token", token).put("question", a + " + " + b + " = ?"));
        });
        server.route("/api/captcha/verify", r -> {
            String token = r.param("captchaToken");
            String answer = server.captchas.remove(token);
            if (answer == null || !answer.equals(r.param("captchaAnswer").trim())) {
                return ReplacementServer.error(1, "图形验证码错误");
            }
            server.captchas.put(token, "verified");
            return ReplacementServer.ok(new JSONObject().put("captchaToken", token));
        });
        server.route("/api/register/code", r -> {
            if (!"verified".equals(server.captchas.remove(r.param("captchaToken")))) {
                return ReplacementServer.error(1, "请先完成图形验证");
            }
            return sendSms(server, r.param("countryCode") + r.param("mobile"));
        });
        server.route("/api/register/mobile", r -> {
            String mobile = r.param("mobile");
            String key = r.param("countryCode") + mobile;
            if (mobile.isEmpty() || r.param("password").isEmpty() || r.param("nickname").isEmpty()) {
                return ReplacementServer.error(1, "请填写完整信息");
            }
            if (!checkSms(server, key, r.param("code"))) {
                return ReplacementServer.error(1, "验证码错误");
            }
            if (server.accounts.containsKey(mobile) || findByMobile(server, mobile) != null) {
                return ReplacementServer.error(2, "该手机号已注册");
            }
            if (server.findByNickName(r.param("nickname")) != null) {
                return ReplacementServer.error(3, "该昵称已被使用");
            }
            server.smsCodes.remove(key);
            JSONObject a = server.addAccount(mobile, r.param("password"), r.param("nickname"));
            a.put("mobile", mobile).put("countryCode", r.param("countryCode")).put("applyStatus", "2");
            JSONObject reply = LoginApi.session(server, a);
            return reply.put("message", "注册成功");
        });
        server.route("/api/phone/check/code", r -> {
            r.signedIn();
            return sendSms(server, "+86" + r.param("mobile"));
        });
        server.route("/api/phone/check", r -> {
            JSONObject a = r.signedIn();
            if (!checkSms(server, "+86" + r.param("mobile"), r.param("code"))) {
                return ReplacementServer.error(1, "验证码错误");
            }
            server.smsCodes.remove("+86" + r.param("mobile"));
            a.put("mobile", r.param("mobile")).put("phoneChecked", true);
            return done("手机验证成功");
        });
        server.route("/api/phone/bind/code", r -> {
            r.signedIn();
            return sendSms(server, "+86" + r.param("mobile"));
        });
        server.route("/api/phone/bind", r -> {
            JSONObject a = r.account();
            if (a == null) {
                return ReplacementServer.error(2, "登录已失效");
            }
            String mobile = r.param("mobile");
            if (!checkSms(server, "+86" + mobile, r.param("code"))) {
                return ReplacementServer.error(1, "验证码错误");
            }
            JSONObject owner = findByMobile(server, mobile);
            if (owner != null && owner != a) {
                return ReplacementServer.error(2, "该手机号已绑定其他账号");
            }
            server.smsCodes.remove("+86" + mobile);
            a.put("mobile", mobile);
            return done("绑定成功");
        });
        server.route("/api/apply/material", r -> {
            JSONObject a = r.signedIn();
            String gender = r.param("gender");
            String abroad = r.param("isAbroad");
            if (!gender.equals("1") && !gender.equals("2")) {
                return ReplacementServer.error(1, "请选择性别");
            }
            if (!abroad.equals("0") && !abroad.equals("1")) {
                return ReplacementServer.error(1, "请选择是否在境外");
            }
            if (!r.param("gameId").matches("[0-9]+")) {
                return ReplacementServer.error(1, "请选择游戏分类");
            }
            a.put("gender", Integer.parseInt(gender)).put("isAbroad", Integer.parseInt(abroad))
                    .put("gameId", Integer.parseInt(r.param("gameId"))).put("applyStatus", "4");
            return done("资料提交成功");
        });
        server.route("/api/upload", r -> upload(server, r));
        server.route("/api/apply/identity", r -> {
            JSONObject a = r.signedIn();
            if (!"4".equals(a.optString("applyStatus"))) {
                return ReplacementServer.error(1, "请先完善主播资料");
            }
            if (!server.files.containsKey(r.param("front")) || !server.files.containsKey(r.param("back"))) {
                return ReplacementServer.error(1, "请上传身份证正反面照片");
            }
            a.put("idCardFront", r.param("front")).put("idCardBack", r.param("back"))
                    .put("applyStatus", "0").put("isAnchor", true);
            return done("申请已提交");
        });
        server.route("/api/anchor/info", r -> {
            JSONObject a = r.signedIn();
            return ReplacementServer.ok(LoginApi.publicInfo(a, r.sid()));
        });
        server.route("/api/apply/room", r -> {
            JSONObject a = r.signedIn();
            JSONObject hots = a.has("hots") ? a.getJSONObject("hots") : new JSONObject().put("name", a.optString("nickName"))
                    .put("level", "0").put("fight", "0").put("nowLevelStart", "0").put("nextLevelFight", "100");
            return ReplacementServer.ok(new JSONObject().put("roomId", a.optString("roomId"))
                    .put("roomUrl", a.optString("roomUrl")).put("title", a.optString("title"))
                    .put("gameName", gameName(server, a.optInt("gameId")))
                    .put("anchorAttr", new JSONObject().put("hots", hots)));
        });
        server.route("/api/live/status", r -> {
            JSONObject a = r.signedIn();
            String status = a.optString("applyStatus", a.optBoolean("isAnchor") ? "1" : "2");
            return ReplacementServer.ok(new JSONObject().put("status", status));
        });
    }

    /** A success without data, carrying its own message. */
    private static JSONObject done(String message) throws JSONException {
        return ReplacementServer.ok(null).put("message", message);
    }

    private static JSONObject sendSms(ReplacementServer server, String key) throws JSONException {
        if (key.length() <= 3) {
            return ReplacementServer.error(1, "请输入手机号");
        }
        server.smsCodes.put(key, String.format("%06d", RANDOM.nextInt(1000000)));
        return done("验证码已发送");
    }

    private static boolean checkSms(ReplacementServer server, String key, String code) {
        String sent = server.smsCodes.get(key);
        return sent != null && sent.equals(code);
    }

    private static JSONObject findByMobile(ReplacementServer server, String mobile) {
        for (JSONObject a : server.accounts.values()) {
            if (mobile.equals(a.optString("mobile"))) {
                return a;
            }
        }
        return null;
    }

    private static String gameName(ReplacementServer server, int gameId) {
        JSONArray games = server.seed.optJSONArray("games");
        for (int i = 0; games != null && i < games.length(); i++) {
            JSONObject g = games.optJSONObject(i);
            if (g != null && String.valueOf(gameId).equals(g.optString("id"))) {
                return g.optString("name");
            }
        }
        return "";
    }

    /** Stores the multipart part "file" and serves it back at the returned URL. */
    private static JSONObject upload(ReplacementServer server, ReplacementServer.Request r) throws JSONException {
        String type = r.exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return ReplacementServer.error(1, "上传格式错误");
        }
        String boundary = "--" + type.substring(at + 9).trim();
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        int part = body.indexOf(boundary);
        int head = part < 0 ? -1 : body.indexOf("\r\n\r\n", part);
        int end = head < 0 ? -1 : body.indexOf("\r\n" + boundary, head);
        if (end < 0 || !body.substring(part, head).contains("name=\"file\"")) {
            return ReplacementServer.error(1, "没有上传文件");
        }
        byte[] file = body.substring(head + 4, end).getBytes(StandardCharsets.ISO_8859_1);
        String url = server.baseUrl() + "/upload/" + UUID.randomUUID() + ".jpg";
        server.files.put(url, file);
        server.route(url.substring(server.baseUrl().length()), q -> file);
        return ReplacementServer.ok(new JSONObject().put("file", url));
    }
}
