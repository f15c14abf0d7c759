package com.ralvalor.anchortooldemo;

import static com.ralvalor.anchortooldemo.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.ralvalor.anchortooldemo.notifier.ExitNotifier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {
    private ReplacementServer server;
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ChatTestSupport.startServer();
        ChatTestSupport.loginAnchor(server);
        ChatServer.getInstance().setCallback(received::add);
    }

    @After
    public void tearDown() {
        ChatTestSupport.closeChat();
        server.stop();
    }

    private boolean got(String cmdid, String key, Object value) {
        for (JSONObject json : received) {
            if (cmdid.equals(json.optString("cmdid")) && String.valueOf(value).equals(json.optString(key))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void joinsRoomChatSeesViewersAndReconnectsAfterClose() throws Exception {
        ChatServer.getInstance().requestChatRoom();
        waitFor(() -> server.chat.isAnchorOnline("110001"));

        ChatTestSupport.Viewer viewer = new ChatTestSupport.Viewer("110001", 501, "观众甲", 3);
        waitFor(() -> got("getuc", "count", 1));
        viewer.send(new JSONObject().put("cmdid", "chatmessage").put("content", "主播好"));
        waitFor(() -> got("chatmessage", "content", "主播好"));
        JSONObject chat = received.get(received.size() - 1);
        assertEquals("观众甲", chat.getString("fromname"));
        assertEquals(501, chat.getInt("fromuid"));
        assertEquals(3, chat.getInt("level"));

        // The socket closes: after 3 s the setup runs again, the room is announced ready (1004) and the
        // anchor is back in the room.
        List<Integer> operations = new CopyOnWriteArrayList<>();
        Observer observer = (o, data) -> operations.add(((Bundle) data).getInt("operation"));
        ExitNotifier.getInstance().addObserver(observer);
        server.chat.dropAnchor("110001");
        waitFor(() -> operations.contains(1004) && server.chat.isAnchorOnline("110001"));
        ExitNotifier.getInstance().deleteObserver(observer);

        viewer.close();
        received.clear();
        waitFor(() -> got("getuc", "count", 0));
    }

    @Test
    public void blockedViewerNoLongerReachesTheRoom() throws Exception {
        ChatServer.getInstance().requestChatRoom();
        waitFor(() -> server.chat.isAnchorOnline("110001"));
        ChatTestSupport.Viewer viewer = new ChatTestSupport.Viewer("110001", 502, "观众乙", 0);
        ChatTestSupport.Viewer other = new ChatTestSupport.Viewer("110001", 503, "观众丙", 0);
        waitFor(() -> got("getuc", "count", 2));

        ChatServer.getInstance().send(new JSONObject().put("cmdid", "setadminreqbyuid").put("uid", 503)
                .put("type", 10).put("action", 1));
        ChatServer.getInstance().send(new JSONObject().put("cmdid", "blockuser").put("type", 0)
                .put("action", 1).put("uid", 502).put("name", "观众乙"));
        Thread.sleep(200);
        viewer.send(new JSONObject().put("cmdid", "chatmessage").put("content", "刷屏"));
        other.send(new JSONObject().put("cmdid", "chatmessage").put("content", "我是房管"));
        JSONObject seen = other.next("chatmessage");
        assertEquals("我是房管", seen.getString("content"));
        assertEquals(10, seen.getInt("permission"));
        waitFor(() -> got("chatmessage", "content", "我是房管"));
        assertEquals(false, got("chatmessage", "content", "刷屏"));

        // A gift reaches the anchor with the sender's fields and lands in the anchor's ledgers.
        other.send(new JSONObject().put("cmdid", "Gift.Use").put("data", new JSONObject().put("id", 7)
                .put("name", "鲜花").put("count", 3)));
        waitFor(() -> received.get(received.size() - 1).optJSONObject("data") != null);
        JSONObject gift = received.get(received.size() - 1).getJSONObject("data");
        assertEquals("110001", gift.getString("roomid"));
        assertEquals("观众丙", gift.getString("nickname"));
        assertEquals(3, server.giftLedger.get(0).getInt("count"));
        assertEquals("anchor01", server.beanLedger.get(0).getString("account"));
        viewer.close();
        other.close();
    }

    @Test
    public void failingSetupRetriesFiveTimesThenShowsNetworkError() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        server.route("/api/chat/setup", r -> {
            calls.incrementAndGet();
            throw new IllegalStateException("chat setup down");
        });
        ChatServer.getInstance().requestChatRoom();
        waitFor(() -> "网络异常！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, calls.get());
        assertNull(ChatServer.getSocket());
    }
}
