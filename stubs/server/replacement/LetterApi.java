/*
 * Replacement server: site letters between accounts. Each account has an inbox and an outbox over one
 * letter store, and a refuse list of senders whose letters it does not take.
 */
package replacement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Letters live in memory in one list in creation order, and nothing is ever removed from it.
 * Deleting only sets a flag for one side, so the other party still sees the letter. Every method
 * that reads or changes the list or the refuse map locks this instance.
 */
final class LetterApi {

    /**
     * Letters per page in the inbox and outbox listings.
     */
    static final int PAGE_SIZE = 10;

    private static final class Letter {
        int id;
        String fromUid;
        String toUid;
        String title;
        String content;
        String dateline;
        /**
         * This is 0 for a new letter and the parent's id for a reply.
         */
        int pid;
        boolean read;
        boolean deletedBySender;
        boolean deletedByReceiver;
    }

    private final ReplacementServer server;
    private final List<Letter> letters = new ArrayList<>();
    private final Map<String, Set<String>> refused = new HashMap<>();
    /**
     * Ids start at 1, so the -1 that parseInt gives for bad input never matches a letter.
     */
    private int nextId = 1;

    private LetterApi(ReplacementServer server) throws JSONException {
        this.server = server;
        // Seeded letters take ids in array order, starting at 1, with pid 0. A seed without "read"
        // gives unread.
        JSONArray seed = server.seed.optJSONArray("letters");
        for (int i = 0; seed != null && i < seed.length(); i++) {
            JSONObject s = seed.getJSONObject(i);
            add(s.getString("fromUid"), s.getString("toUid"), s.getString("title"),
                    s.getString("content"), s.getString("dateline"), 0).read = s.optBoolean("read");
        }
    }

    /**
     * Each call builds a separate letter store, so it should run once per server.
     */
    static void register(ReplacementServer server) throws JSONException {
        LetterApi api = new LetterApi(server);
        server.route("/api/letter/inbox", r -> api.box(r, true));
        server.route("/api/letter/outbox", r -> api.box(r, false));
        server.route("/api/letter/detail", api::detail);
        server.route("/api/letter/delete", api::delete);
        server.route("/api/letter/set", api::set);
        server.route("/api/letter/usercheck", api::userCheck);
        server.route("/api/letter/send", r -> api.send(r, 0));
        // A reply needs a parent the caller can still see. With no account, or with a pid that
        // does not parse (which gives -1), it returns 3004 before reaching send.
        server.route("/api/letter/reply", r -> {
            int pid = parseInt(r.param("pid"));
            JSONObject a = r.account();
            Letter parent = a == null ? null : api.find(pid, a.getString("uid"));
            return parent == null ? ReplacementServer.error(3004, "原信件不存在") : api.send(r, pid);
        });
    }

    /**
     * Synchronized so that handing out the id and adding to the list happen together across
     * request threads.
     */
    private synchronized Letter add(String fromUid, String toUid, String title, String content,
            String dateline, int pid) {
        Letter l = new Letter();
        l.id = nextId++;
        l.fromUid = fromUid;
        l.toUid = toUid;
        l.title = title;
        l.content = content;
        l.dateline = dateline;
        l.pid = pid;
        letters.add(l);
        return l;
    }

    private static int parseInt(String s) {
        try {
            // Surrounding spaces are allowed: " 3 " gives 3, and "abc" gives -1.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * A linear scan that returns the first account with this uid, or null.
     */
    private JSONObject byUid(String uid) {
        for (JSONObject a : server.accounts.values()) {
            if (a.optString("uid").equals(uid)) {
                return a;
            }
        }
        return null;
    }

    /**
     * refused maps a receiver's uid to the set of sender uids it refuses.
     */
    private synchronized boolean refuses(String uid, String senderUid) {
        Set<String> set = refused.get(uid);
        return set != null && set.contains(senderUid);
    }

    /** The letter with this id that the account may see (sent or received, not deleted by it). */
    private synchronized Letter find(int id, String uid) {
        for (Letter l : letters) {
            if (l.id == id && ((l.toUid.equals(uid) && !l.deletedByReceiver)
                    || (l.fromUid.equals(uid) && !l.deletedBySender))) {
                return l;
            }
        }
        return null;
    }

    /** A letter as the account sees it: uid/touid/nickname/avatar name the other party. */
    private JSONObject view(Letter l, String uid, boolean withContent) throws JSONException {
        // uid and touid both name the other party. refuse is only true for letters the account
        // received. nickname and avatar become empty when that account no longer exists.
        boolean received = l.toUid.equals(uid);
        String other = received ? l.fromUid : l.toUid;
        JSONObject account = byUid(other);
        JSONObject o = new JSONObject().put("id", l.id).put("uid", other).put("touid", other)
                .put("nickname", account == null ? "" : account.optString("nickName"))
                .put("avatar", account == null ? "" : account.optString("anchorIcon"))
                .put("title", l.title).put("dateline", l.dateline).put("pid", l.pid)
                .put("readtype", l.read ? 1 : 0).put("refuse", received && refuses(uid, other));
        return withContent ? o.put("content", l.content) : o;
    }

    private Object box(ReplacementServer.Request r, boolean inbox) throws JSONException {
        JSONObject a = r.signedIn();
        String uid = a.getString("uid");
        List<Letter> mine = new ArrayList<>();
        synchronized (this) {
            // The list is scanned newest first. List.sort is stable, so letters with the same
            // dateline stay newest first after the sort below.
            for (int i = letters.size() - 1; i >= 0; i--) {
                Letter l = letters.get(i);
                if (inbox ? l.toUid.equals(uid) && !l.deletedByReceiver
                        : l.fromUid.equals(uid) && !l.deletedBySender) {
                    mine.add(l);
                }
            }
        }
        // The dateline strings use the fixed "yyyy-MM-dd HH:mm:ss" layout that send writes, so
        // sorting them as text sorts them by time.
        mine.sort((x, y) -> y.dateline.compareTo(x.dateline));
        // This is a ceiling division that never goes below 1. With 23 letters, (23 + 9) / 10 gives
        // 3; with none, it gives 1.
        int maxPage = Math.max(1, (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        // A page below 1, or one that does not parse, becomes page 1. A page past maxPage runs no
        // loop and returns an empty object.
        int page = Math.max(1, parseInt(r.param("page")));
        JSONObject byDate = new JSONObject();
        // For page 3 of 23 letters, this covers indices 20 to 22.
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
            Letter l = mine.get(i);
            // The first ten characters are the yyyy-MM-dd day, so letters are grouped under one
            // key per day.
            String date = l.dateline.substring(0, 10);
            if (!byDate.has(date)) {
                byDate.put(date, new JSONArray());
            }
            byDate.getJSONArray(date).put(view(l, uid, false));
        }
        return ReplacementServer.ok(byDate).put("maxPage", maxPage);
    }

    private Object detail(ReplacementServer.Request r) throws JSONException {
        JSONObject a = r.signedIn();
        String uid = a.getString("uid");
        Letter l = find(parseInt(r.param("id")), uid);
        if (l == null) {
            return ReplacementServer.error(3001, "信件不存在");
        }
        // Only the receiver opening the letter marks it read. The sender viewing it leaves the
        // flag as it is.
        if (l.toUid.equals(uid)) {
            l.read = true;
        }
        return ReplacementServer.ok(view(l, uid, true));
    }

    private Object delete(ReplacementServer.Request r) throws JSONException {
        JSONObject a = r.signedIn();
        String uid = a.getString("uid");
        boolean inbox = "1".equals(r.param("rf"));
        Letter l = find(parseInt(r.param("id")), uid);
        // rf "1" deletes from the caller's inbox and requires the caller to be the receiver. rf
        // "2" deletes from the outbox and requires the caller to be the sender. Any other rf gives
        // 3001.
        if (l == null || !(inbox ? l.toUid : l.fromUid).equals(uid)
                || !("1".equals(r.param("rf")) || "2".equals(r.param("rf")))) {
            return ReplacementServer.error(3001, "信件不存在");
        }
        if (inbox) {
            l.deletedByReceiver = true;
        } else {
            l.deletedBySender = true;
        }
        return ReplacementServer.ok(null).put("message", "删除成功");
    }

    /**
     * The uid to refuse or accept must belong to an existing account. The caller's refuse set is
     * created even when type turns out invalid.
     */
    private Object set(ReplacementServer.Request r) throws JSONException {
        JSONObject a = r.signedIn();
        String sender = r.param("uid");
        if (byUid(sender) == null) {
            return ReplacementServer.error(3002, "用户不存在");
        }
        synchronized (this) {
            Set<String> set = refused.computeIfAbsent(a.getString("uid"), k -> new HashSet<>());
            switch (r.param("type")) {
            case "1":
                set.add(sender);
                return ReplacementServer.ok(null).put("message", "已拒收该用户的信件");
            case "0":
                set.remove(sender);
                return ReplacementServer.ok(null).put("message", "已接收该用户的信件");
            default:
                return ReplacementServer.error(3003, "参数错误");
            }
        }
    }

    private Object userCheck(ReplacementServer.Request r) throws JSONException {
        r.signedIn();
        // The nickname is trimmed before lookup. Only the uid of the match is returned.
        JSONObject to = server.findByNickName(r.param("nickname").trim());
        if (to == null) {
            return ReplacementServer.error(3002, "用户不存在");
        }
        return ReplacementServer.ok(new JSONObject().put("uid", to.getString("uid")));
    }

    /**
     * Checks run in this order: the recipient exists, the title and content are not blank, and the
     * recipient does not refuse the sender. Title and content are stored untrimmed.
     */
    private Object send(ReplacementServer.Request r, int pid) throws JSONException {
        JSONObject a = r.signedIn();
        String from = a.getString("uid");
        String to = r.param("touid");
        if (byUid(to) == null) {
            return ReplacementServer.error(3002, "用户不存在");
        }
        if (r.param("title").trim().isEmpty() || r.param("content").trim().isEmpty()) {
            return ReplacementServer.error(3003, "主题和内容不能为空");
        }
        if (refuses(to, from)) {
            return ReplacementServer.error(3005, "对方已拒收你的信件");
        }
        // SimpleDateFormat is not thread-safe, so each call makes its own. The time comes from the
        // server's local clock.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Letter l = add(from, to, r.param("title"), r.param("content"), now, pid);
        return ReplacementServer.ok(new JSONObject().put("id", l.id)).put("message", "发送成功");
    }
}
