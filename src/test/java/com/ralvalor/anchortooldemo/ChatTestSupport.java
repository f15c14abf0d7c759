package com.ralvalor.anchortooldemo;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import replacement.ChatSocketServer;
import replacement.ReplacementServer;

/** Shared by the chat and game-live tests: the logged-in anchor, waiting, and a viewer on the chat socket. */
public final class ChatTestSupport {

    private ChatTestSupport() {
    }

    /** Starts the replacement server, waiting while its port is held by another run on this machine. */
    public static ReplacementServer startServer() throws Exception {
        for (int i = 0; ; i++) {
            try {
                return ReplacementServer.start();
            } catch (java.net.BindException e) {
                if (i == 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Logs anchor01 in on the server and makes it the app's anchor. */
    public static AnchorInfo loginAnchor(ReplacementServer server) throws Exception {
        String token = UUID.randomUUID().toString();
        server.sessions.put(token, "anchor01");
        JSONObject data = new JSONObject(server.accounts.get("anchor01").toString()).put("userToken", token);
        AnchorInfo anchor = new AnchorInfo(new JSONObject().put("code", 0).put("data", data));
        AnchorToolApplication.setAnchorInfo(anchor);
        return anchor;
    }

    /** Waits (idling the main looper, also through delayed work) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        if (!condition.call()) {
            throw new AssertionError("condition not reached");
        }
    }

    public static void closeChat() {
        ChatServer.getInstance().setCallback(null);
        ChatServer.getInstance().close();
    }

    /** A viewer in a room, speaking the chat frames. */
    public static final class Viewer {
        final Socket socket;
        final DataInputStream in;

        public Viewer(String roomId, int uid, String name, int level) throws Exception {
            socket = new Socket("127.0.0.1", ChatSocketServer.PORT);
            in = new DataInputStream(socket.getInputStream());
            send(new JSONObject().put("cmdid", "loginreq").put("roomid", roomId).put("uid", uid)
                    .put("name", name).put("level", level));
        }

        public void send(JSONObject json) throws IOException {
            socket.getOutputStream().write(ChatSocketServer.frame(json));
        }

        /** The next frame with this cmdid that this viewer receives. */
        public JSONObject next(String cmdid) throws Exception {
            socket.setSoTimeout(5000);
            JSONObject json;
            while ((json = ChatSocketServer.readFrame(in)) != null) {
                if (cmdid.equals(json.optString("cmdid"))) {
                    return json;
                }
            }
            return null;
        }

        public void close() throws IOException {
            socket.close();
        }
    }
}
