package com.ralvalor.anchortooldemo.fragment;

import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Parses a gift log page with Gson and updates giftItems in place with clear and addAll.
 */
class GiftsResponseHandler extends AsyncHttpResponseHandler
{
    final GiftsFragment giftsFragment;

    GiftsResponseHandler(final GiftsFragment giftsFragment)
    {
        super();
        this.giftsFragment = giftsFragment;
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody,
            final Throwable error)
    {
        // A failed pull-up gives its page back; the handler's messages end the refresh as a reply
        // would.
        if (giftsFragment.isLoadingMore)
        {
            giftsFragment.page--;
            giftsFragment.handler.obtainMessage(1).sendToTarget();
        }
        if (giftsFragment.isRefreshing)
        {
            giftsFragment.handler.obtainMessage(0).sendToTarget();
        }
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody)
    {

        try
        {
            String json = new String(responseBody, "utf-8");
            JSONObject jsonObject = new JSONObject(json);
            // optJSONObject gives null for an absent "data"; data.toString() then throws and the
            // catch prints it and ends the refresh as a failure does.
            JSONObject data = jsonObject.optJSONObject("data");

            Gson gson = new Gson();
            GiftList giftList = gson.fromJson(data.toString(), GiftList.class);

            // A page without "logs" counts as empty, so the addAll calls below still work.
            if (giftList.getLogs() == null)
            {
                giftList.setLogs(new ArrayList<GiftItem>());
            }

            Log.d("GiftsFragment", "cnt " + giftList.getCnt());

            // Initial load: page 0 with isRefreshing unset replaces the list and hides the
            // loading view.
            if (giftsFragment.page == 0 && !giftsFragment.isRefreshing)
            {
                giftsFragment.giftItems.clear();
                giftsFragment.giftItems.addAll(giftList.getLogs());

                giftsFragment.adapter.notifyDataSetChanged();
                giftsFragment.loadingView.setVisibility(View.GONE);
            }

            if (giftsFragment.isLoadingMore)
            {
                // Appends this page; message 1 clears isLoadingMore on the handler's thread.
                giftsFragment.giftItems.addAll(giftList.getLogs());
                giftsFragment.adapter.notifyDataSetChanged();
                giftsFragment.handler.obtainMessage(1).sendToTarget();
            }

            if (giftsFragment.isRefreshing)
            {
                // Replaces the list with this page; message 0 clears isRefreshing.
                giftsFragment.giftItems.clear();
                giftsFragment.giftItems.addAll(giftList.getLogs());
                giftsFragment.adapter.notifyDataSetChanged();
                giftsFragment.handler.obtainMessage(0).sendToTarget();

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            onFailure(statusCode, headers, responseBody, e);
        }

    }
}
