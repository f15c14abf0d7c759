/*
 * Pull-to-refresh callbacks for the bean list. Each sets a mode flag and the paging values on the
 * fragment, then calls requestBeanList, and BeanResponseHandler merges the reply according to that
 * flag.
 */
package com.ralvalor.anchortooldemo.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class BeanRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>
{
    final BeanFragment beanFragment;

    BeanRefreshListener(final BeanFragment beanFragment)
    {
        super();
        this.beanFragment = beanFragment;
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView)
    {
        beanFragment.isRefreshing = true;
        beanFragment.page = 0;
        beanFragment.start = 0;
        beanFragment.requestBeanList();
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView)
    {
        // 下滑，加载更多
        beanFragment.isLoadingMore = true;
        // With pageSize 20, going from page 0 to 1 gives start 20; if the reply fails,
        // BeanResponseHandler decrements page again.
        beanFragment.page++;
        beanFragment.start = beanFragment.page * beanFragment.pageSize;
        beanFragment.requestBeanList();
    }
}
