/*
 * Logs the outcome of a clear-token request under the tag SideBarFragment; on success it also logs
 * the whole seconds elapsed since startTime.
 */
package com.ralvalor.anchortooldemo.fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class ClearTokenResponseHandler extends AsyncHttpResponseHandler
{
    final SideBarFragment sideBarFragment;
    /**
     * Compared with System.currentTimeMillis in onSuccess, so it must be a millisecond value on
     * that clock.
     */
    final long startTime;

    ClearTokenResponseHandler(final SideBarFragment sideBarFragment, final long startTime)
    {
        super();
        this.sideBarFragment = sideBarFragment;
        this.startTime = startTime;
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error)
    {
        LogUtil.logDebug("SideBarFragment", "clear Token failed!");
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody)
    {

        // A reply that is not UTF-8 JSON only prints a stack trace, and the success log below
        // still runs.
        try
        {
            String json = new String(responseBody, "UTF-8");
            JSONObject jsonObject = new JSONObject(json);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Integer division truncates: 2500 ms logs costTime:2S, and anything under 1000 ms logs
        // 0S.
        long costTime = (System.currentTimeMillis() - startTime) / 1000;
        LogUtil.logDebug("SideBarFragment", "clear Token success!" + " costTime:" + costTime + "S");
    }
}
