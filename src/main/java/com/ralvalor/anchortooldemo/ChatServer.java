/*
 * Singleton chat connection. requestChatRoom fetches chat settings through ChatRoomSetupHandler,
 * and connectToServer opens a TCP socket whose result goes to ChatConnectCallback.
 * sendLoginRequest, sendTick and send write framed JSON to the static socket. Received bytes build
 * up in the static buffer, and the static helpers at the end build and parse the 12-byte header.
 * close stops the heartbeat and pending main-thread posts and detaches the socket's callbacks
 * before closing it.
 */
package com.ralvalor.anchortooldemo;

import android.os.Handler;
import android.os.Looper;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.LogUtil;
import com.ralvalor.anchortooldemo.utils.Md5Util;
import com.ralvalor.anchortooldemo.utils.ProxyHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播间聊天连接（单例）：向服务端取聊天配置，TCP 连接聊天服务器，登录、心跳、断线重连，
 * 收到的数据按包拆成 JSON 交给当前的回调（同一时间只有一个回调）。
 * 包格式：12 字节包头（0xCC 0xBB、4 字节 0、4 字节小端包体长度、2 字节小端命令 10000）+ UTF-8 JSON 包体。
 */
public class ChatServer {

    private static ChatServer instance;
    /**
     * Static, so callbacks outside this class can set and read the live socket. While it is null,
     * send drops every message.
     */
    private static AsyncSocket socket;

    /** 未拆完的已收数据 */
    static byte[] buffer;

    JsonCallback callback;
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    Timer heartbeatTimer;
    TimerTask tickTask;
    /** 最近一次收到的数据 */
    byte[] readBuffer;
    /** 取聊天配置连续失败的次数（最多重试 5 次） */
    int setupFailures;

    private ChatServer() {
    }

    public static synchronized ChatServer getInstance() {
        if (instance == null) {
            instance = new ChatServer();
        }
        return instance;
    }

    public static AsyncSocket getSocket() {
        return socket;
    }

    public static void setSocket(AsyncSocket asyncSocket) {
        socket = asyncSocket;
    }

    public void setCallback(JsonCallback jsonCallback) {
        this.callback = jsonCallback;
    }

    /** 进入直播间聊天：取聊天配置后连接。 */
    public void requestChatRoom() {
        // Resets the failure count so that a fresh entry gets its full set of retries.
        setupFailures = 0;
        setupChatRoom(false);
    }

    /** 取聊天配置；startAfterSetup 为 true 时（断线重连）成功后通知直播间已就绪。 */
    public void setupChatRoom(boolean startAfterSetup) {
        ProxyHttpClient.get(ApiUrls.chatSetupUrl(), new ChatRoomSetupHandler(this, startAfterSetup));
    }

    public void connectToServer(boolean isReconnect) {
        // Needs setAnchorInfo and the chat settings to be in place; a null anchor throws here.
        AnchorInfo anchor = AnchorToolApplication.getAnchorInfo();
        LogUtil.logDebug("ChatServer", "connectToServer " + anchor.chatHost + ":" + anchor.chatPort
                + (isReconnect ? " (reconnect)" : ""));
        AsyncServer.getDefault().connectSocket(anchor.chatHost, anchor.chatPort, new ChatConnectCallback(this));
    }

    void sendLoginRequest() {
        AnchorInfo anchor = AnchorToolApplication.getAnchorInfo();
        try {
            JSONObject json = new JSONObject();
            json.put("cmdid", "loginreq");
            json.put("roomid", anchor.roomId);
            json.put("uid", anchor.uid);
            // The sign hashes roomId, uid and chatToken joined in that order, so all three must
            // already be set.
            json.put("sign", Md5Util.md5(anchor.roomId + anchor.uid + anchor.chatToken));
            send(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void sendTick() {
        try {
            send(new JSONObject().put("cmdid", "tick"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 按包格式发送一条 JSON。 */
    void send(JSONObject json) {
        // Read once into a local, so a concurrent close that nulls the field cannot cause a null
        // dereference partway through.
        AsyncSocket current = socket;
        if (current == null) {
            return;
        }
        byte[] body = json.toString().getBytes(Charset.forName("UTF-8"));
        // Bytes 2 to 5 stay zero from the array allocation.
        byte[] msg = new byte[body.length + 12];
        msg[0] = (byte) 0xCC;
        msg[1] = (byte) 0xBB;
        // For example, a 300-byte body writes 2C 01 00 00 into bytes 6 to 9.
        writeLittleEndianInt(msg, 6, 4, body.length);
        // 10000 is 0x2710, so bytes 10 and 11 get 10 27.
        System.arraycopy(shortToBytes(10000), 0, msg, 10, 2);
        System.arraycopy(body, 0, msg, 12, body.length);
        current.write(new ByteBufferList(msg));
    }

    /** 断开聊天连接：停止心跳，关闭 socket（不触发重连），清空未拆完的数据。 */
    public void close() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        tickTask = null;
        // Drops every pending post on the main handler, not just the heartbeat.
        handler.removeCallbacksAndMessages(null);
        AsyncSocket current = socket;
        // Cleared before the socket is closed, so send finds no socket from this point on.
        socket = null;
        if (current != null) {
            // The callbacks are detached first, so closing the socket does not run its closed
            // callback.
            current.setDataCallback(null);
            current.setClosedCallback(null);
            current.close();
        }
        // Discards partial packet bytes so that the next connection starts parsing at a header.
        buffer = null;
    }

    static byte[] concatBytes(ChatServer server, byte[] first, byte[] second) {
        // For example, {1,2} and {3} give {1,2,3}.
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    static byte[] subArray(ChatServer server, byte[] buf, int from) {
        // Returns the bytes from index from to the end. When from equals the length the result is
        // empty; a larger from throws.
        byte[] result = new byte[buf.length - from];
        System.arraycopy(buf, from, result, 0, result.length);
        return result;
    }

    /**
     * Reads len bytes least significant first by walking back from the last byte: 2C 01 00 00
     * gives 300. The 0xff mask stops bytes above 0x7F from sign-extending.
     */
    static int readLittleEndianInt(byte[] buf, int offset, int len) {
        int value = 0;
        for (int i = len - 1; i >= 0; i--) {
            value = (value << 8) | (buf[offset + i] & 0xff);
        }
        return value;
    }

    private static void writeLittleEndianInt(byte[] buf, int offset, int len, int value) {
        for (int i = 0; i < len; i++) {
            // Stores the lowest byte first, which is the inverse of readLittleEndianInt for len up
            // to 4.
            buf[offset + i] = (byte) (value >> (8 * i));
        }
    }

    static byte[] shortToBytes(int value) {
        // Keeps only the low 16 bits, low byte first.
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }
}
