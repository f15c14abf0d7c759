/*
 * Shared fixtures for the Robolectric chat and live tests. startServer brings up the replacement
 * server and records its chat port, loginAnchor registers a session on that server and installs a
 * matching anchor, and Viewer opens raw sockets to the recorded port. waitFor polls while driving
 * the main looper. floatingBar and projection supply the bound service and the capture consent a
 * live screen expects. closeChat resets the process-wide ChatServer between tests.
 */
package com.ralvalor.anchortooldemo;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.widget.TextView;

import com.ralvalor.anchortooldemo.floatingbar.FloatingChatBarService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.net.BindException;
import java.net.Socket;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import replacement.ChatSocketServer;
import replacement.ReplacementServer;

/** For the chat and live tests: server, logged-in anchor, waiting, a viewer, a screen-capture consent. */
public final class ChatTestSupport {

    /**
     * Written by startServer and read when a Viewer is constructed, so startServer must run before
     * any Viewer is created.
     */
    private static int chatPort;

    /** Starts the server, waiting while another run on this machine holds its port. */
    public static ReplacementServer startServer() throws Exception {
        // Retries the start every 500 ms while the port is taken, up to 121 attempts (about a
        // minute).
        for (int i = 0; ; i++) {
            try {
                ReplacementServer server = ReplacementServer.start();
                chatPort = server.chat.port();
                return server;
            } catch (BindException e) {
                // i counts from 0, so the 121st bind failure ends the wait by rethrowing.
                if (i == 120) throw e;
                Thread.sleep(500);
            }
        }
    }

    public static void loginAnchor(ReplacementServer server) throws Exception {
        // The token is mapped to anchor01 in the server's sessions and also goes into the anchor
        // info below, which pairs the two.
        String token = UUID.randomUUID().toString();
        server.sessions.put(token, "anchor01");
        // Round-tripping through toString copies the stored account, so adding userToken leaves
        // the server's own copy unchanged.
        JSONObject data = new JSONObject(server.accounts.get("anchor01").toString()).put("userToken", token);
        // Wrapped under "data" as a response object before AnchorInfo reads it.
        AnchorToolApplication.setAnchorInfo(new AnchorInfo(new JSONObject().put("data", data)));
    }

    /** The class name of the activity this one started last and not yet taken. */
    public static String next(Activity a) {
        // getNextStartedActivity removes the intent it returns; with none left it returns null,
        // and this line throws.
        return Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits, idling the main looper (delayed work included), until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 400 rounds, each a 25 ms real sleep plus 100 ms of main-looper time: about 10 s
        // of real time and 40 s of scheduled time.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Checked once more after the loop, so a condition met on the last round still passes.
        if (!condition.call()) throw new AssertionError("condition not reached");
    }

    /** The floating bar with overlay permission, created by the system for FloatingBarHelper's binding. */
    public static ServiceController<FloatingChatBarService> floatingBar() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the service is created, which controller.create() below does.
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<FloatingChatBarService> controller = Robolectric.buildService(FloatingChatBarService.class);
        Intent intent = new Intent(app, FloatingChatBarService.class);
        // create() runs onCreate before onBind. The binder is registered for this intent, so the
        // app's bindService connects to this controller's instance instead of a new one.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, FloatingChatBarService.class), controller.create().get().onBind(intent));
        return controller;
    }

    /** The system side's callback of the last projection (what it calls when capture ends). */
    public static Object projectionCallback;

    /** A MediaProjection as the capture consent gives it; the system side is a proxy. */
    public static MediaProjection projection() {
        // Every call on the proxy returns false for boolean methods and null otherwise; only start
        // is inspected, and its first argument is kept.
        IMediaProjection system = (IMediaProjection) Proxy.newProxyInstance(ChatTestSupport.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("start")) projectionCallback = args[0];
                    return method.getReturnType() == boolean.class ? (Object) false : null;
                });
        // Built through the MediaProjection constructor by reflection, with the application as
        // context.
        return ReflectionHelpers.callConstructor(MediaProjection.class, ClassParameter.from(Context.class,
                RuntimeEnvironment.getApplication()), ClassParameter.from(IMediaProjection.class, system));
    }

    public static void closeChat() {
        // The callback is cleared before close, so nothing that close triggers reaches a finished
        // test's screen; ChatServer is shared by every test in the process.
        ChatServer.getInstance().setCallback(null);
        ChatServer.getInstance().close();
    }

    /** A viewer in a room, speaking the chat frames. */
    public static final class Viewer {
        /**
         * Connects during construction, to the port of the most recent startServer.
         */
        final Socket socket = new Socket("127.0.0.1", chatPort);

        public Viewer(String roomId, int uid, String name, int level) throws Exception {
            // The login frame goes first, carrying room, uid, name and level, before any chat
            // frame.
            send(new JSONObject().put("cmdid", "loginreq").put("roomid", roomId).put("uid", uid)
                    .put("name", name).put("level", level));
        }

        public void send(JSONObject json) throws Exception {
            // Each message is encoded with the replacement server's own frame helper before it is
            // written to the socket.
            socket.getOutputStream().write(ChatSocketServer.frame(json));
        }

        public void close() throws Exception {
            socket.close();
        }
    }
}
