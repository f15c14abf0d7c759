package com.ralvalor.anchortooldemo.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.GridView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.ChatTestSupport;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest {
    private static final String LINK = "/110001?_p=10001";
    private static final String TEXT = "我正在#星云TV#观看大神主播一号的现场直播：【今晚上分】";

    private GridView grid;

    private void tap(int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        ShadowLooper.idleMainLooper();
    }

    private String dialogText(int position) {
        tap(position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        return text;
    }

    private static void install(Activity a, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(a.getPackageManager()).installPackage(info);
    }

    @Test
    public void cellsShareTheRoomOrSayTheClientIsMissing() throws Exception {
        ReplacementServer server = ChatTestSupport.startServer();
        try {
            ChatTestSupport.loginAnchor(server);
            // As the main screen's share popup: inflated with the activity, the fragment found by id.
            Activity a = Robolectric.buildActivity(Activity.class).setup().get();
            grid = LayoutInflater.from(a).inflate(R.layout.share_popupwindow_layout, null)
                    .findViewById(R.id.zqm_share_item);
            ShareFragment f = (ShareFragment) a.getFragmentManager().findFragmentById(R.id.fl_shareLayout);
            f.setTopic("今晚上分");
            assertEquals(5, grid.getAdapter().getCount());
            WXAPIFactory.lastReq = null;
            WeiboShareSDK.lastRequest = null;

            assertEquals(a.getString(R.string.uninstalled_client_weibo), dialogText(0));
            assertEquals(a.getString(R.string.uninstalled_client_wechat), dialogText(3));
            assertEquals(a.getString(R.string.uninstalled_client_wechat), dialogText(4));
            assertNull(WXAPIFactory.lastReq);
            assertNull(WeiboShareSDK.lastRequest);

            for (int cell = 1; cell <= 2; cell++) {
                Tencent.lastParams = null;
                tap(cell);
                Bundle p = Tencent.lastParams;
                assertTrue(p.getString("targetUrl").endsWith(LINK));
                assertTrue((p.getString("title") + p.getString("summary")).startsWith(TEXT));
            }

            install(a, "com.sina.weibo");
            install(a, "com.tencent.mm");
            tap(0);
            WebpageObject page = (WebpageObject) WeiboShareSDK.lastRequest.multiMessage.mediaObject;
            assertEquals("http://www.stream-site.example" + LINK, page.actionUrl);
            assertTrue(WeiboShareSDK.lastRequest.multiMessage.textObject.text.startsWith(TEXT));
            assertNotNull(page.thumbData);
            for (int cell = 3; cell <= 4; cell++) {
                tap(cell);
                SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
                assertEquals(cell == 3 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession, req.scene);
                assertTrue(req.message.title.startsWith(TEXT));
                assertNotNull(req.message.thumbData);
            }
        } finally {
            server.stop();
        }
    }
}
