/*
 * Replacement server: the anchor's gift record and bean ledger, answered from the server's giftLedger
 * and beanLedger (filled by recordGift when a viewer sends a gift over the chat socket, and by the
 * seed file's rows of earlier dates).
 */
package replacement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class RecordApi {

    private RecordApi() {
    }

    static void register(ReplacementServer server) throws JSONException {
        seed(server.seed.optJSONArray("giftLogs"), server.giftLedger);
        seed(server.seed.optJSONArray("beanLogs"), server.beanLedger);
        server.route("/api/record/gifts", r -> query(r, server.giftLedger, false));
        server.route("/api/record/beans", r -> query(r, server.beanLedger, true));
    }

    /** Seed rows carry a readable "dateline"; the ledgers keep epoch seconds in "time". */
    private static void seed(JSONArray rows, List<JSONObject> ledger) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = new JSONObject(rows.getJSONObject(i).toString());
            try {
                row.put("time", format.parse((String) row.remove("dateline")).getTime() / 1000);
            } catch (ParseException e) {
                throw new JSONException("bad dateline in seed: " + row);
            }
            ledger.add(row);
        }
    }

    /**
     * The account's rows dated within [stime, etime] (yyyy-MM-dd), newest first, sliced by start and
     * nums, with their total count. Bean rows also get the balance after them ("after").
     */
    private static Object query(ReplacementServer.Request r, List<JSONObject> ledger, boolean beans)
            throws JSONException {
        JSONObject a = r.signedIn();
        int start;
        int nums;
        try {
            start = Integer.parseInt(r.param("start"));
            nums = Integer.parseInt(r.param("nums"));
        } catch (NumberFormatException e) {
            return ReplacementServer.error(2001, "参数错误");
        }
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject row : ledger) {
            if (row.optString("account").equals(a.getString("account"))) {
                mine.add(row);
            }
        }
        mine.sort((x, y) -> Long.compare(x.optLong("time"), y.optLong("time")));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<JSONObject> found = new ArrayList<>();
        int balance = 0;
        for (JSONObject row : mine) {
            boolean income = "income".equals(row.optString("type"));
            balance += income ? row.optInt("count") : -row.optInt("count");
            String dateline = format.format(new Date(row.optLong("time") * 1000));
            String date = dateline.substring(0, 10);
            if (date.compareTo(r.param("stime")) < 0 || date.compareTo(r.param("etime")) > 0) {
                continue;
            }
            JSONObject out = new JSONObject().put("dateline", dateline).put("count", row.optInt("count"));
            if (beans) {
                out.put("action", income ? 1 : 0).put("orderid", row.optString("orderId"))
                        .put("channelDesc", channelDesc(row.optString("channel"))).put("after", balance);
            } else {
                out.put("name", row.optString("name")).put("nickname", row.optString("nickname"));
            }
            found.add(0, out);
        }
        JSONArray logs = new JSONArray();
        for (int i = Math.max(0, start); i < Math.min(found.size(), start + nums); i++) {
            logs.put(found.get(i));
        }
        return ReplacementServer.ok(new JSONObject().put("cnt", found.size()).put("logs", logs));
    }

    private static String channelDesc(String channel) {
        switch (channel) {
        case "gift":
            return "礼物收入";
        case "exchange":
            return "兑换";
        default:
            return channel;
        }
    }
}
