/*
 * Receives the result of the update check; the only caller shown passes true with a filled bundle
 * and calls it from a background thread.
 */
package com.ralvalor.anchortooldemo.utils;

import android.os.Bundle;

/**
 * 版本检查结果回调；bundle 含 changeLog、updateUrl、versionName。
 */
public interface UpdateListener {

    void onVersionUpdate(boolean isUpdate, Bundle bundle);
}
