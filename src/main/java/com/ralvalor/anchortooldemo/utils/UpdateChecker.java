/*
 * Asks the server for the latest version on a background thread. When that version is newer than
 * the installed one, it hands a bundle with the change log, download URL and version name to the
 * registered listener. The lock gates the notice: while a screen holds it, the notice waits until
 * the lock is released. The listener is read only when the answer arrives, so one set after
 * check() still receives it; if none is set, the result is dropped.
 */
package com.ralvalor.anchortooldemo.utils;

import android.content.Context;
import android.os.Bundle;

import com.loopj.android.http.SyncHttpClient;

import org.json.JSONObject;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 版本更新检查：后台询问服务器最新版本，有新版本时等界面获得焦点（锁空闲）后通知监听者。
 */
public class UpdateChecker {

    private static UpdateChecker instance;
    private final ReentrantLock lock = new ReentrantLock();
    private UpdateListener listener;

    /**
     * Created on first use; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    /**
     * A caller that locks this and unlocks it later holds back the update notice for that span.
     */
    public ReentrantLock getLock() {
        return lock;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void check(final Context context) {
        // Runs on a new thread because SyncHttpClient blocks the caller and runs its callback on
        // the same thread, so the listener below is also called off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new SyncHttpClient().get(ApiUrls.updateUrl(), new ApiResponseHandler() {
                    @Override
                    protected void onJsonObject(JSONObject data, String message) {
                        // Only a strictly newer version counts: a server code of 12 against an
                        // installed 12 sends nothing, and a missing versionCode reads as 0.
                        if (data.optInt("versionCode") > DeviceUtil.getVersionCode(context)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("changeLog", data.optString("changeLog"));
                            bundle.putString("updateUrl", data.optString("updateUrl"));
                            bundle.putString("versionName", data.optString("versionName"));
                            // Waits while an unfocused screen holds the lock.
                            lock.lock();
                            // Released at once: the pair only blocks until any current holder lets
                            // go and guards nothing in between.
                            lock.unlock();
                            if (listener != null) {
                                // isUpdate is always true here; when no newer version exists, the
                                // listener is not called at all.
                                listener.onVersionUpdate(true, bundle);
                            }
                        }
                    }
                });
            }
        }).start();
    }
}
