/*
 * Checks the room chat connection after the anchor has logged in. ChatServer asks the test server
 * for a room and holds a socket, and it passes every frame it receives to the callback set in
 * setUp, which collects them in received. got() searches that list, while viewers connected
 * through ChatTestSupport.Viewer make the server send traffic. The tests cover chat, gifts, viewer
 * counts, reconnection after the server drops the anchor, and giving up after repeated setup
 * failures.
 */
package com.ralvalor.anchortooldemo;

import static com.ralvalor.anchortooldemo.ChatTestSupport.waitFor;
import static org.junit.Assert.*;

import android.os.Bundle;

import com.ralvalor.anchortooldemo.ChatTestSupport.Viewer;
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
    /**
     * Copy-on-write, because frames are added from the chat connection's thread while the test
     * thread iterates over the list.
     */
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

    /** The last received frame of this cmdid whose key has this value, or null. */
    private JSONObject got(String cmdid, String key, Object value) {
        JSONObject found = null;
        for (JSONObject json : received) {
            // A frame either wraps its fields in a data object or carries them at top level; the
            // cmdid is always read from the outer frame.
            JSONObject body = json.has("data") ? json.optJSONObject("data") : json;
            // Values are compared as strings, so a value of 1 matches a frame that holds either 1
            // or "1".
            if (cmdid.equals(json.optString("cmdid")) && String.valueOf(value).equals(body.optString(key))) {
                // Keeps overwriting, so the latest matching frame wins.
                found = body;
            }
        }
        return found;
    }

    private void joinRoom() throws Exception {
        ChatServer.getInstance().requestChatRoom();
        // The request is asynchronous; the anchor showing online on the server means the socket
        // has connected.
        waitFor(() -> server.chat.isAnchorOnline("110001"));
    }

    @Test
    public void joinsRoomChatSeesViewersAndGiftsAndReconnectsAfterClose() throws Exception {
        joinRoom();
        Viewer viewer = new Viewer("110001", 501, "观众甲", 3);
        // One viewer in the room makes the server send a getuc frame with a count of 1.
        waitFor(() -> got("getuc", "count", 1) != null);
        viewer.send(new JSONObject().put("cmdid", "chatmessage").put("content", "主播好"));
        waitFor(() -> got("chatmessage", "content", "主播好") != null);
        JSONObject chat = got("chatmessage", "content", "主播好");
        assertEquals("观众甲", chat.getString("fromname"));
        assertEquals(501, chat.getInt("fromuid"));
        assertEquals(3, chat.getInt("level"));
        viewer.send(new JSONObject().put("cmdid", "Gift.Use").put("data", new JSONObject().put("id", 7).put("count", 3)));
        // The gift frame reaches the anchor with the sender's nickname attached.
        waitFor(() -> got("Gift.Use", "nickname", "观众甲") != null);

        // Socket closed: 3 s later the setup runs again, the room is announced ready (1004), the anchor is back.
        List<Integer> operations = new CopyOnWriteArrayList<>();
        Observer observer = (o, data) -> operations.add(((Bundle) data).getInt("operation"));
        ExitNotifier.getInstance().addObserver(observer);
        server.chat.dropAnchor("110001");
        waitFor(() -> operations.contains(1004) && server.chat.isAnchorOnline("110001"));
        ExitNotifier.getInstance().deleteObserver(observer);
        // Cleared so that the count-0 frame found below must arrive after the reconnect.
        received.clear();
        viewer.close();
        waitFor(() -> got("getuc", "count", 0) != null);
    }

    @Test
    public void failingSetupRetriesFiveTimesThenShowsNetworkError() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // Every setup call fails, and each attempt is counted.
        server.route("/api/chat/setup", r -> {
            calls.incrementAndGet();
            throw new IllegalStateException("chat setup down");
        });
        ChatServer.getInstance().requestChatRoom();
        waitFor(() -> "网络异常！".equals(ShadowToast.getTextOfLatestToast()));
        // Five attempts in all before the network error toast, and no socket is left open.
        assertEquals(5, calls.get());
        assertNull(ChatServer.getSocket());
    }
}
