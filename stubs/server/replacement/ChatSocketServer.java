/*
 * Replacement server: the room chat socket (plain ServerSocket on 127.0.0.1, a free port handed out by
 * the chat setup, so runs on one machine never clash). Frames both ways are a
 * 12-byte header (0xCC 0xBB, 4 zero bytes, body length LE int32, cmd 10000 LE int16) + UTF-8 JSON.
 * Rooms are keyed by room id; the anchor logs in with the signature of the setup ChatApi handed out,
 * viewers log in with their name and level. Chat, gifts, likes and fireworks go to the room; getuc
 * counts viewers; the anchor sets admins and blocks viewers.
 */
package replacement;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A local chat server with one accept thread and one daemon reader thread per connection. A
 * connection joins a Room only when it logs in, and all connection threads share the rooms map, so
 * every shared collection here is a concurrent type. The setup route fills tokens through
 * issueToken and an anchor login reads them, so setup must come before the anchor joins.
 */
public class ChatSocketServer {

    private final ReplacementServer server;
    private final ServerSocket serverSocket;
    /** account -> chat token handed out by the setup. */
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    /**
     * A room is created by the first login that names its id and is never removed, so its admins
     * and blocks outlive its connections.
     */
    private final Map<String, Room> rooms = new ConcurrentHashMap<>();

    ChatSocketServer(ReplacementServer server) throws IOException {
        this.server = server;
        // Port 0 lets the system pick a free port, and port() reports it. The socket is bound to
        // loopback, so only clients on the same machine can connect.
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    /**
     * Until start runs, connections wait in the backlog of 50. The daemon thread does not keep the
     * JVM alive.
     */
    void start() {
        Thread t = new Thread(this::acceptLoop, "ChatSocketServer");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Closing the server socket makes the pending accept() throw, which ends acceptLoop. Closing
     * each room member's socket makes its reader fail and run its cleanup. Connections that have
     * not logged in belong to no room and are not closed here.
     */
    void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Room room : rooms.values()) {
            for (Conn c : room.conns) {
                c.close();
            }
        }
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** A new chat token for the account's setup. */
    String issueToken(String account) {
        // Each call replaces the account's earlier token, so only the token from the latest setup
        // lets the anchor log in.
        String token = UUID.randomUUID().toString();
        tokens.put(account, token);
        return token;
    }

    /**
     * True while any connection in the room logged in with a valid signature. It turns false once
     * that connection's run() removes it in its finally block.
     */
    public boolean isAnchorOnline(String roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return false;
        }
        for (Conn c : room.conns) {
            if (c.anchor) {
                return true;
            }
        }
        return false;
    }

    /** The type a viewer of the room is blocked with (0 today, 2 forever), or null. */
    public Integer blockType(String roomId, int uid) {
        // The result is null if no one has logged in to the room yet or the uid is not blocked. An
        // unblock removes the entry, so it also gives null.
        Room room = rooms.get(roomId);
        return room == null ? null : room.blocked.get(uid);
    }

    /** Drops the anchor's connection of the room (as a network failure would). */
    public void dropAnchor(String roomId) {
        // Closing the socket ends that connection's reader thread, which removes it from the room.
        // No count is sent, because the anchor is not counted as a viewer.
        Room room = rooms.get(roomId);
        if (room != null) {
            for (Conn c : room.conns) {
                if (c.anchor) {
                    c.close();
                }
            }
        }
    }

    /**
     * The loop ends when accept throws, for example after stop closes the server socket.
     */
    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                Conn c = new Conn(s);
                Thread t = new Thread(c, "ChatConn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * The length goes little-endian into bytes 6 to 9, and bytes 2 to 5 stay zero from the array's
     * initial values. For example, a 300-byte body gives 0x2C 0x01 0x00 0x00. The value 10000 is
     * 0x2710, so byte 10 is 0x10 and byte 11 is 0x27.
     */
    public static byte[] frame(JSONObject json) {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        byte[] msg = new byte[body.length + 12];
        msg[0] = (byte) 0xCC;
        msg[1] = (byte) 0xBB;
        for (int i = 0; i < 4; i++) {
            msg[6 + i] = (byte) (body.length >> (8 * i));
        }
        msg[10] = (byte) (10000 & 0xff);
        msg[11] = (byte) (10000 >> 8);
        System.arraycopy(body, 0, msg, 12, body.length);
        return msg;
    }

    /** Reads one frame's JSON; null at end of stream. */
    public static JSONObject readFrame(DataInputStream in) throws IOException, JSONException {
        // Only an EOF while reading the header gives null. A stream that ends inside the body
        // throws EOFException instead. The marker bytes and cmd are not checked.
        byte[] header = new byte[12];
        try {
            in.readFully(header);
        } catch (java.io.EOFException e) {
            return null;
        }
        // Each byte is masked with 0xff before shifting, so sign extension from a byte such as
        // 0x80 cannot fill the higher bits.
        int len = (header[6] & 0xff) | (header[7] & 0xff) << 8 | (header[8] & 0xff) << 16 | (header[9] & 0xff) << 24;
        byte[] body = new byte[len];
        in.readFully(body);
        return new JSONObject(new String(body, StandardCharsets.UTF_8));
    }

    /**
     * Gives lowercase hex with two digits per byte ("%02x" turns 0x0a into "0a"), so the result is
     * 32 characters. Java platforms must provide MD5, so the catch only wraps a checked exception.
     */
    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Room {
        final String roomId;
        /**
         * CopyOnWriteArraySet lets broadcast iterate over a snapshot while other connection
         * threads join or leave, without a ConcurrentModificationException.
         */
        final Set<Conn> conns = new CopyOnWriteArraySet<>();
        final Set<Integer> admins = ConcurrentHashMap.newKeySet();
        /** uid -> block type (0 today, 2 forever) */
        final Map<Integer, Integer> blocked = new ConcurrentHashMap<>();

        Room(String roomId) {
            this.roomId = roomId;
        }

        /**
         * Only non-anchor connections are counted, so the anchor's own connection never adds to
         * the viewer count.
         */
        int viewers() {
            int n = 0;
            for (Conn c : conns) {
                if (!c.anchor) {
                    n++;
                }
            }
            return n;
        }

        /**
         * The message also goes to the sender. A failed send closes that socket, and the
         * connection's own thread then removes it from the room.
         */
        void broadcast(JSONObject json) {
            for (Conn c : conns) {
                c.send(json);
            }
        }

        void sendCount() throws JSONException {
            // The count is sent as a string, not a number.
            broadcast(new JSONObject().put("cmdid", "getuc").put("count", String.valueOf(viewers())));
        }
    }

    private final class Conn implements Runnable {
        final Socket socket;
        OutputStream out;
        Room room;
        boolean anchor;
        JSONObject account;
        int uid;
        String name;
        int level;

        Conn(Socket socket) {
            this.socket = socket;
        }

        /**
         * Synchronized so that frames from several broadcasting threads do not interleave on one
         * socket. out is set at the start of run(), before any login, so every room member already
         * has it.
         */
        synchronized void send(JSONObject json) {
            try {
                out.write(frame(json));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        /**
         * Only the socket is closed here. Removal from the room happens in run()'s finally block
         * on the connection's own thread.
         */
        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try {
                out = socket.getOutputStream();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                JSONObject json;
                while ((json = readFrame(in)) != null) {
                    handle(json);
                }
            } catch (IOException | JSONException e) {
                // connection ends
            } finally {
                close();
                // remove() is false if the connection never joined or was already removed, so the
                // count is sent at most once. An anchor leaving does not change the count, so no
                // count is sent for it.
                if (room != null && room.conns.remove(this) && !anchor) {
                    try {
                        room.sendCount();
                    } catch (JSONException ignored) {
                    }
                }
            }
        }

        private int permission() {
            // The anchor gets 30, a uid in the room's admins gets 10, and everyone else gets 0.
            return anchor ? 30 : room.admins.contains(uid) ? 10 : 0;
        }

        private void handle(JSONObject json) throws JSONException {
            String cmd = json.optString("cmdid");
            if ("loginreq".equalsIgnoreCase(cmd)) {
                login(json);
                return;
            }
            // Apart from login, frames from a connection that has not joined a room are dropped.
            if (room == null) {
                return;
            }
            if ("chatmessage".equalsIgnoreCase(cmd)) {
                // A blocked uid's chat is dropped silently. The stored block type is not consulted
                // here.
                if (room.blocked.containsKey(uid)) {
                    return;
                }
                // The sender's identity comes from its login, and only content is taken from the
                // frame.
                room.broadcast(new JSONObject().put("cmdid", "chatmessage").put("content", json.optString("content"))
                        .put("fromname", name).put("fromuid", uid).put("level", level)
                        .put("permission", permission()).put("pos", 0).put("slevel", 0).put("vlevel", 0)
                        .put("ip", socket.getInetAddress().getHostAddress()));
            } else if ("Gift.Use".equalsIgnoreCase(cmd)) {
                // A missing or non-object data field becomes an empty object, so the gift is still
                // broadcast with its defaults.
                gift(json.optJSONObject("data") == null ? new JSONObject() : json.getJSONObject("data"));
            } else if ("like".equalsIgnoreCase(cmd) || "firebro".equalsIgnoreCase(cmd)) {
                // The frame is copied through toString so that adding roomid leaves the received
                // object unchanged. The copy goes to everyone, including the sender.
                room.broadcast(new JSONObject(json.toString()).put("roomid", room.roomId));
            } else if (anchor && "setadminreqbyuid".equalsIgnoreCase(cmd)) {
                // Action 1 adds. Any other value removes, including a missing action, which optInt
                // reads as 0. The same frames from non-anchors match neither branch and are
                // ignored.
                if (json.optInt("action") == 1) {
                    room.admins.add(json.optInt("uid"));
                } else {
                    room.admins.remove(json.optInt("uid"));
                }
            } else if (anchor && "blockuser".equalsIgnoreCase(cmd)) {
                if (json.optInt("action") == 1) {
                    room.blocked.put(json.optInt("uid"), json.optInt("type"));
                } else {
                    room.blocked.remove(json.optInt("uid"));
                }
            }
            // heartbeats ("tick") and unknown frames are accepted and ignored
        }

        private void login(JSONObject json) throws JSONException {
            String roomId = json.optString("roomid");
            JSONObject owner = null;
            // The owner is the account whose roomId equals the requested room. If several accounts
            // match, the last one wins. An unknown room closes the connection.
            for (JSONObject a : server.accounts.values()) {
                if (a.optString("roomId").equals(roomId)) {
                    owner = a;
                }
            }
            if (owner == null) {
                close();
                return;
            }
            if (json.has("sign")) {
                String token = tokens.get(owner.getString("account"));
                // The signature is the MD5 of roomId, uid and token concatenated. For room "r1",
                // uid "7" and token "t", that is md5("r17t"). Login fails if no token was issued,
                // if the frame's uid is not the owner's, or if the sign differs.
                String expected = md5(roomId + owner.optString("uid") + token);
                if (token == null || !owner.optString("uid").equals(json.optString("uid"))
                        || !expected.equals(json.optString("sign"))) {
                    close();
                    return;
                }
                anchor = true;
                account = owner;
                uid = owner.optInt("uid");
                name = owner.optString("nickName");
            } else {
                // Viewers' uid, name and level are used as the frame gives them.
                uid = json.optInt("uid");
                name = json.optString("name");
                level = json.optInt("level");
            }
            // Joining sends a fresh viewer count to the whole room, the newcomer included.
            room = rooms.computeIfAbsent(roomId, Room::new);
            room.conns.add(this);
            room.sendCount();
        }

        private void gift(JSONObject data) throws JSONException {
            // Missing, zero or negative counts become 1; for example, -3 gives 1.
            int count = Math.max(1, data.optInt("count", 1));
            // Here the uid goes out as a string, whereas chat messages carry it as a number.
            // Sender fields overwrite any same-named keys from the client's data.
            JSONObject out = new JSONObject(data.toString()).put("roomid", room.roomId).put("nickname", name)
                    .put("uid", String.valueOf(uid)).put("level", level).put("permission", permission())
                    .put("count", count).put("type", data.optInt("type", 1));
            room.broadcast(new JSONObject().put("cmdid", "Gift.Use").put("data", out));
            // The gift is recorded for each account that owns this room id.
            for (JSONObject a : server.accounts.values()) {
                if (a.optString("roomId").equals(room.roomId)) {
                    server.recordGift(a.getString("account"), out);
                }
            }
        }
    }
}
