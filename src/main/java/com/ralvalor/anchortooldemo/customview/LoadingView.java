/*
 * Overlays a centred message for the loading or failed state and hides itself otherwise. The
 * failed flag, set only by showError, decides whether a click on the overlay triggers a reload.
 */
package com.ralvalor.anchortooldemo.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 盖在列表上的加载视图：加载中 / 加载失败（点击重新加载）/ 隐藏。
 */
public class LoadingView extends FrameLayout implements View.OnClickListener {

    private final TextView messageView;
    private LoadingReloadListener reloadListener;
    private boolean failed;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The whole overlay is the click target, so it also takes clicks while loading, where
        // onClick does nothing.
        setOnClickListener(this);
    }

    public void setOnReloadingListener(LoadingReloadListener listener) {
        reloadListener = listener;
    }

    public void showLoading() {
        failed = false;
        messageView.setText("加载中…");
        setVisibility(VISIBLE);
    }

    public void showError() {
        failed = true;
        messageView.setText("加载失败，点击重新加载");
        setVisibility(VISIBLE);
    }

    public void hide() {
        failed = false;
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Clicks count only in the failed state. The listener must call showLoading or hide
        // itself, because failed stays true after the reload call.
        if (failed && reloadListener != null) {
            reloadListener.onReload(this);
        }
    }
}
