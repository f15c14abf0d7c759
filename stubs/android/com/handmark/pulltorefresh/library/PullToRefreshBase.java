/*
 * Stand-in for the handmark Android-PullToRefresh library (com.handmark.pulltorefresh.library), which no
 * registry serves. Written from the app's calls only: a vertical wrapper around one refreshable view,
 * with a status line above and below it. A drag down while the view sits at its start (or up while it
 * sits at its end) longer than the pull distance starts a refresh and calls the refresh listener;
 * onRefreshComplete() ends it, so the next pull may start a new one.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends of the view may be pulled to refresh. */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** One callback for a refresh from either end. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Separate callbacks for a pull from the start (down) and from the end (up). */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called when a scroll ends with the last item of the list on screen. */
    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final T refreshableView;
    private final TextView startStatus;
    private final TextView endStatus;
    private final float pullDistance;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private boolean touching;
    private boolean readyForStartAtDown;
    private boolean readyForEndAtDown;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A fixed 60dp finger travel triggers a refresh here, while the library compares the
        // friction-damped pull with its header's height.
        pullDistance = 60 * context.getResources().getDisplayMetrics().density;
        touchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
        startStatus = statusLine(context);
        endStatus = statusLine(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(startStatus);
        addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(endStatus);
    }

    private static TextView statusLine(Context context) {
        TextView status = new TextView(context);
        status.setText("正在刷新…");
        status.setGravity(android.view.Gravity.CENTER);
        status.setPadding(0, 16, 0, 16);
        status.setVisibility(GONE);
        return status;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its very start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its very end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    /** Called when a touch scroll ends; dragUp tells its direction. */
    protected void onTouchScrollEnded(boolean dragUp) {
    }

    protected final boolean isTouching() {
        return touching;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** Ends the running refresh: the status lines hide and the next pull may refresh again. */
    public final void onRefreshComplete() {
        refreshing = false;
        startStatus.setVisibility(GONE);
        endStatus.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            downY = event.getY();
            // Readiness is read only at touch-down here, while the library rechecks it as the
            // finger moves.
            readyForStartAtDown = isReadyForPullStart();
            readyForEndAtDown = isReadyForPullEnd();
        }
        super.dispatchTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            float dy = event.getY() - downY;
            // Only a lift can start a refresh here; the library also starts one when a gesture
            // already past the threshold is cancelled.
            if (action == MotionEvent.ACTION_UP) {
                onPullReleased(dy);
            }
            if (Math.abs(dy) > touchSlop) {
                onTouchScrollEnded(dy < 0);
            }
        }
        // The whole gesture stays with this view, so its release is always seen.
        return true;
    }

    private void onPullReleased(float dy) {
        if (refreshing) {
            return;
        }
        if (dy >= pullDistance && readyForStartAtDown && mode.permitsPullFromStart()) {
            startRefresh(true);
        } else if (-dy >= pullDistance && readyForEndAtDown && mode.permitsPullFromEnd()) {
            startRefresh(false);
        }
    }

    private void startRefresh(boolean fromStart) {
        // A refresh begins here even with no listener set, while the library enters one only when
        // a listener is set.
        refreshing = true;
        (fromStart ? startStatus : endStatus).setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
