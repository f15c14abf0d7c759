package com.ralvalor.anchortooldemo;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.net.BindException;
import java.net.Socket;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import replacement.ChatSocketServer;
import replacement.ReplacementServer;

/** For the chat and game-live tests: server, logged-in anchor, waiting, a viewer on the chat socket. */
public final class ChatTestSupport {

    private static int chatPort;

    /** Starts the server, waiting while another run on this machine holds its port. */
    public static ReplacementServer startServer() throws Exception {
        for (int i = 0; ; i++) {
            try {
                ReplacementServer server = ReplacementServer.start();
                chatPort = server.chat.port();
                return server;
            } catch (BindException e) {
                if (i == 120) throw e;
                Thread.sleep(500);
            }
        }
    }

    public static void loginAnchor(ReplacementServer server) throws Exception {
        String token = UUID.randomUUID().toString();
        server.sessions.put(token, "anchor01");
        JSONObject data = new JSONObject(server.accounts.get("anchor01").toString()).put("userToken", token);
        AnchorToolApplication.setAnchorInfo(new AnchorInfo(new JSONObject().put("data", data)));
    }

    /** Waits, idling the main looper (delayed work included), until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        if (!condition.call()) throw new AssertionError("condition not reached");
    }

    public static void closeChat() {
        ChatServer.getInstance().setCallback(null);
        ChatServer.getInstance().close();
    }

    /** A viewer in a room, speaking the chat frames. */
    public static final class Viewer {
        final Socket socket = new Socket("127.0.0.1", chatPort);

        public Viewer(String roomId, int uid, String name, int level) throws Exception {
            send(new JSONObject().put("cmdid", "loginreq").put("roomid", roomId).put("uid", uid)
                    .put("name", name).put("level", level));
        }

        public void send(JSONObject json) throws Exception {
            socket.getOutputStream().write(ChatSocketServer.frame(json));
        }

        public void close() throws Exception {
            socket.close();
        }
    }
}
