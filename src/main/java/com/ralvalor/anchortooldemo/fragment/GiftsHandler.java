package com.ralvalor.anchortooldemo.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Bound to the looper of the thread that creates it. Message 0 ends the isRefreshing path,
 * message 1 the isLoadingMore path.
 */
class GiftsHandler extends Handler
{
    final GiftsFragment giftsFragment;

    GiftsHandler(final GiftsFragment giftsFragment)
    {
        super();
        this.giftsFragment = giftsFragment;
    }

    @Override
    public void handleMessage(final Message msg)
    {
        // Other message codes are ignored.
        switch (msg.what)
        {
            case 0:
                giftsFragment.refreshListView.onRefreshComplete();
                giftsFragment.isRefreshing = false;
                break;
            case 1:
                giftsFragment.refreshListView.onRefreshComplete();
                giftsFragment.isLoadingMore = false;
                break;
        }
    }
}
