/*
 * Stand-in for the handmark Android-PullToRefresh library's PullToRefreshListView: a ListView inside
 * PullToRefreshBase, with the list calls the app makes (adapter, item clicks, last item visible).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private OnLastItemVisibleListener onLastItemVisibleListener;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A fling that comes to rest at the end; a touch scroll is reported on release.
                if (scrollState == SCROLL_STATE_IDLE && !isTouching()) {
                    notifyIfLastItemVisible();
                }
            }

            // Empty here; the library tracks in onScroll whether the last item is visible and
            // fires the listener when scrolling goes idle.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    private int itemCount() {
        ListAdapter adapter = getRefreshableView().getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    private boolean isLastItemVisible() {
        int count = itemCount();
        return count > 0 && getRefreshableView().getLastVisiblePosition() >= count - 1;
    }

    private void notifyIfLastItemVisible() {
        if (onLastItemVisibleListener != null && isLastItemVisible()) {
            onLastItemVisibleListener.onLastItemVisible();
        }
    }

    @Override
    protected void onTouchScrollEnded(boolean dragUp) {
        if (dragUp) {
            notifyIfLastItemVisible();
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (itemCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0
                && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int count = itemCount();
        if (count == 0 || list.getChildCount() == 0) {
            return true;
        }
        return list.getLastVisiblePosition() >= count - 1
                && list.getChildAt(list.getChildCount() - 1).getBottom()
                        <= list.getHeight() - list.getPaddingBottom();
    }
}
