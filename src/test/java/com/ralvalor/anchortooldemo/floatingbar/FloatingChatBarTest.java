/*
 * One Robolectric test runs the floating chat bar against a local server. It logs in an anchor,
 * binds the bar service through FloatingBarHelper, and feeds in a viewer's join and chat message.
 * It then checks the bar's text, the ChatStatusNotifier bundles, expanding, dragging and the
 * position saved on destroy. The server is started inside the test, and tearDown closes the chat
 * before stopping it.
 */
package com.ralvalor.anchortooldemo.floatingbar;

import static com.ralvalor.anchortooldemo.ChatTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;

import com.ralvalor.anchortooldemo.AnchorToolApplication;
import com.ralvalor.anchortooldemo.ChatServer;
import com.ralvalor.anchortooldemo.ChatTestSupport;
import com.ralvalor.anchortooldemo.JsonCallback;
import com.ralvalor.anchortooldemo.notifier.ChatStatusNotifier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class FloatingChatBarTest {
    private ReplacementServer server;

    @After
    public void tearDown() {
        ChatTestSupport.closeChat();
        server.stop();
    }

    @Test
    public void barShowsRoomChatExpandsDragsAndRemembersItsPlace() throws Exception {
        server = ChatTestSupport.startServer();
        ChatTestSupport.loginAnchor(server);
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("floatchat_bar", 0);
        // commit writes synchronously, so the service created below already starts at 40, 60.
        prefs.edit().putInt("float_chatbar_showpos_x", 40).putInt("float_chatbar_showpos_y", 60).commit();
        ServiceController<FloatingChatBarService> controller = ChatTestSupport.floatingBar();
        FloatingChatBarService service = controller.get();
        FloatingBarHelper.setup(app);
        // The bind is answered later, so the helper's static service is polled for.
        waitFor(() -> FloatingBarHelper.service == service);
        assertTrue(service.rootView.isAttachedToWindow());
        assertEquals(40, service.layoutParams.x);
        assertEquals(60, service.layoutParams.y);

        List<Bundle> notices = new CopyOnWriteArrayList<>();
        Observer observer = (o, data) -> notices.add((Bundle) data);
        ChatStatusNotifier.getInstance().addObserver(observer);
        ChatServer.getInstance().requestChatRoom();
        // The room request is done once the server lists anchor 110001 as online.
        waitFor(() -> server.chat.isAnchorOnline("110001"));
        // A gift frame without its data object (which the replacement server never sends) is dropped.
        ((JsonCallback) ReflectionHelpers.getField(ChatServer.getInstance(), "callback"))
                .onJsonReceived(new JSONObject().put("cmdid", "Gift.Use"));
        ChatTestSupport.Viewer viewer = new ChatTestSupport.Viewer("110001", 601, "小明", 2);
        // The viewer's join must reach the bar as a count of "1人" before it sends a message.
        waitFor(() -> "1人".equals(service.viewerCountView.getText().toString()));
        viewer.send(new JSONObject().put("cmdid", "chatmessage").put("content", "666"));
        // Waits until the message is both the shown line and the adapter's only entry.
        waitFor(() -> "666".equals(service.contentView.getText().toString()) && service.chatAdapter.getCount() == 1);
        assertEquals("小明: ", service.nameView.getText().toString());
        ChatStatusNotifier.getInstance().deleteObserver(observer);
        // The count comes before the message: the second-to-last bundle holds onlinePerson 1, and
        // the last holds a barrage containing "666".
        assertEquals(1, notices.get(notices.size() - 2).getInt("onlinePerson"));
        assertTrue(notices.get(notices.size() - 1).getString("barrage").contains("666"));
        viewer.close();

        service.expandButton.performClick();
        // One click expands the root to 240dp, and a second folds it back to the header's measured
        // height.
        assertEquals(AnchorToolApplication.dpToPx(240), service.rootView.getLayoutParams().height);
        service.expandButton.performClick();
        assertEquals(service.header.getMeasuredHeight(), service.rootView.getLayoutParams().height);

        // Dragging keeps the grab point under the finger.
        service.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 20, 0));
        // Moving from (30, 20) to (130, 220) shifts the bar by 100 and 200, so the saved start
        // (40, 60) becomes (140, 260).
        service.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 130, 220, 0));
        assertEquals(140, service.layoutParams.x);
        assertEquals(260, service.layoutParams.y);
        ShadowLooper.idleMainLooper();

        // teardown clears the helper's service at once; destroying the service then takes the bar
        // off the window and saves 140, 260 to the same preferences.
        FloatingBarHelper.teardown();
        assertNull(FloatingBarHelper.service);
        controller.destroy();
        assertFalse(service.rootView.isAttachedToWindow());
        assertEquals(140, prefs.getInt("float_chatbar_showpos_x", -1));
        assertEquals(260, prefs.getInt("float_chatbar_showpos_y", -1));

        // Torn down before the connection delivers the service, the binding is undone all the same.
        FloatingBarHelper.setup(app);
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        FloatingBarHelper.teardown();
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
    }
}
