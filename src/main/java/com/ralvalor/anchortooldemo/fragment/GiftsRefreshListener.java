package com.ralvalor.anchortooldemo.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh callbacks for the gift list. Pull-down sets isRefreshing and pull-up sets
 * isLoadingMore; GiftsResponseHandler treats them as replace and append.
 */
class GiftsRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>
{
    final GiftsFragment giftsFragment;

    GiftsRefreshListener(final GiftsFragment giftsFragment)
    {
        super();
        this.giftsFragment = giftsFragment;
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView)
    {
        giftsFragment.isRefreshing = true;
        giftsFragment.page = 0;
        giftsFragment.start = 0;
        giftsFragment.requestGiftList();
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView)
    {
        // 下滑，加载更多
        giftsFragment.isLoadingMore = true;
        giftsFragment.page++;
        // Pages hold 20 entries: page 2 starts at offset 40.
        giftsFragment.start = giftsFragment.page * giftsFragment.pageSize;
        giftsFragment.requestGiftList();
    }
}
