/*
 * When run, sends a prepared QQ share bundle through the fragment's tencent instance and reports
 * the result to qqListener.
 */
package com.ralvalor.anchortooldemo.fragment;

import android.os.Bundle;

class ShareRunnable implements Runnable
{
    final Bundle        params;
    final boolean       toQzone;
    final ShareFragment shareFragment;

    ShareRunnable(final ShareFragment shareFragment, final boolean toQzone, final Bundle params)
    {
        super();
        this.shareFragment = shareFragment;
        this.toQzone = toQzone;
        this.params = params;
    }

    @Override
    public void run()
    {
        // With tencent null the run ends silently; otherwise toQzone chooses shareToQzone over
        // shareToQQ, using the fragment's activity.
        if (shareFragment.tencent != null)
        {
            if (toQzone)
            {
                shareFragment.tencent.shareToQzone(shareFragment.activity, params, shareFragment.qqListener);
            }
            else
            {
                shareFragment.tencent.shareToQQ(shareFragment.activity, params, shareFragment.qqListener);
            }
        }
    }

}
