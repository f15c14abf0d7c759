package com.ralvalor.anchortooldemo.fragment;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Merges one bean log page into the fragment's list according to the flag that is set. onFailure
 * ends the running refresh and clears its flag.
 */
class BeanResponseHandler extends AsyncHttpResponseHandler
{
    final BeanFragment  beanFragment;

    BeanResponseHandler(final BeanFragment beanFragment)
    {
        super();
        this.beanFragment = beanFragment;
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error)
    {
        // A failed pull-up gives its page back, so the next one asks for the same page again.
        if (beanFragment.isLoadingMore)
        {
            beanFragment.page--;
            beanFragment.refreshListView.onRefreshComplete();
            beanFragment.isLoadingMore = false;
        }
        if (beanFragment.isRefreshing)
        {
            beanFragment.refreshListView.onRefreshComplete();
            beanFragment.isRefreshing = false;
        }
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody)
    {
        try
        {
            String json = new String(responseBody, "UTF-8");
            JSONObject jsonObject = new JSONObject(json);
            beanFragment.helper = new BeanLogParser(beanFragment, jsonObject);

            // First load only: page 0 with no refresh running replaces beans and hides the loading
            // view.
            if (beanFragment.page == 0 && !beanFragment.isRefreshing)
            {
                beanFragment.beans = beanFragment.helper.parseLogs();
                beanFragment.adapter.notifyDataSetChanged();
                beanFragment.loadingView.setVisibility(View.GONE);
            }

            if (beanFragment.isLoadingMore)
            {
                if (beanFragment.beanList != null)
                {
                    // beanList holds only the previous page; its entries were already copied into
                    // beans, so clearing it leaves beans intact.
                    beanFragment.beanList.clear();
                }
                beanFragment.beanList = beanFragment.helper.parseLogs();
                beanFragment.beans.addAll(beanFragment.beanList);
                beanFragment.adapter.notifyDataSetChanged();
                beanFragment.refreshListView.onRefreshComplete();
                beanFragment.isLoadingMore = false;
            }

            if (beanFragment.isRefreshing)
            {
                beanFragment.beans.clear();
                // beans is reassigned; the adapter reads beanFragment.beans on every call, so it
                // sees the new list.
                beanFragment.beans = beanFragment.helper.parseLogs();
                beanFragment.adapter.notifyDataSetChanged();
                beanFragment.refreshListView.onRefreshComplete();
                beanFragment.isRefreshing = false;
            }

        }
        catch (Exception e)
        {
            // Errors are printed, the remaining steps for this reply are skipped, and the refresh
            // ends as on a failure.
            e.printStackTrace();
            onFailure(statusCode, headers, responseBody, e);
        }
    }
}
