/*
 * A one-method callback that is handed the clicked view, so one listener can serve several
 * LoadingViews.
 */
package com.ralvalor.anchortooldemo.customview;

/**
 * LoadingView 在加载失败后被点击时回调，由使用者重新请求。
 */
public interface LoadingReloadListener {
    void onReload(LoadingView view);
}
