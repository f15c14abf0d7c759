/*
 * Replacement server: the anchor's gift record and bean ledger. Rows come from the seed file and from
 * gifts viewers send (recordGift, called by the chat socket); each gift is a gift row and a bean income row.
 */
package replacement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class RecordApi {

    private static final Map<ReplacementServer, RecordApi> LEDGERS = new WeakHashMap<>();

    /** Rows of every anchor, oldest first; each row carries the anchor's "uid". */
    private final List<JSONObject> gifts = new ArrayList<>();
    private final List<JSONObject> beans = new ArrayList<>();
    private int nextOrder = 1;

    private RecordApi(JSONObject seed) throws JSONException {
        JSONArray g = seed.optJSONArray("giftLogs");
        for (int i = 0; g != null && i < g.length(); i++) {
            gifts.add(g.getJSONObject(i));
        }
        JSONArray b = seed.optJSONArray("beanLogs");
        for (int i = 0; b != null && i < b.length(); i++) {
            beans.add(b.getJSONObject(i));
        }
    }

    static void register(ReplacementServer server) throws JSONException {
        RecordApi api = new RecordApi(server.seed);
        synchronized (LEDGERS) {
            LEDGERS.put(server, api);
        }
        server.route("/api/record/gifts", r -> api.query(r, api.gifts));
        server.route("/api/record/beans", r -> api.query(r, api.beans));
    }

    /** A gift a viewer sent to the anchor now, worth the given beans. */
    public static void recordGift(ReplacementServer server, String anchorUid, String fromNickname,
            String giftName, int count, int beans) throws JSONException {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        recordGift(server, anchorUid, fromNickname, giftName, count, beans, now);
    }

    /** A gift a viewer sent to the anchor at dateline ("yyyy-MM-dd HH:mm:ss"). */
    public static void recordGift(ReplacementServer server, String anchorUid, String fromNickname,
            String giftName, int count, int beans, String dateline) throws JSONException {
        RecordApi api;
        synchronized (LEDGERS) {
            api = LEDGERS.get(server);
        }
        synchronized (api) {
            api.gifts.add(new JSONObject().put("uid", anchorUid).put("nickname", fromNickname)
                    .put("name", giftName).put("count", count).put("dateline", dateline));
            int balance = 0;
            for (JSONObject row : api.beans) {
                if (row.getString("uid").equals(anchorUid)) {
                    balance += row.getInt("action") == 1 ? row.getInt("count") : -row.getInt("count");
                }
            }
            api.beans.add(new JSONObject().put("uid", anchorUid).put("dateline", dateline)
                    .put("count", beans).put("action", 1).put("channelDesc", "礼物收入")
                    .put("orderid", "G" + dateline.replaceAll("\\D", "") + (api.nextOrder++))
                    .put("after", balance + beans));
        }
    }

    /** The account's rows dated within [stime, etime], newest first, sliced by start and nums. */
    private Object query(ReplacementServer.Request r, List<JSONObject> rows) throws JSONException {
        JSONObject a = r.account();
        if (a == null) {
            return ReplacementServer.error(1003, "登录已失效");
        }
        String uid = a.getString("uid");
        String stime = r.param("stime");
        String etime = r.param("etime");
        int start;
        int nums;
        try {
            start = Integer.parseInt(r.param("start"));
            nums = Integer.parseInt(r.param("nums"));
        } catch (NumberFormatException e) {
            return ReplacementServer.error(2001, "参数错误");
        }
        List<JSONObject> found = new ArrayList<>();
        synchronized (this) {
            for (JSONObject row : rows) {
                String date = row.getString("dateline").substring(0, 10);
                if (row.getString("uid").equals(uid) && date.compareTo(stime) >= 0
                        && date.compareTo(etime) <= 0) {
                    found.add(row);
                }
            }
        }
        found.sort((x, y) -> y.optString("dateline").compareTo(x.optString("dateline")));
        JSONArray logs = new JSONArray();
        for (int i = Math.max(0, start); i < Math.min(found.size(), start + nums); i++) {
            JSONObject row = new JSONObject(found.get(i).toString());
            row.remove("uid");
            logs.put(row);
        }
        return ReplacementServer.ok(new JSONObject().put("cnt", found.size()).put("logs", logs));
    }
}
