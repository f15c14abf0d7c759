/*
 * Maps positions in the share list to ShareFragment share calls, logging each choice before making
 * the call.
 */
package com.ralvalor.anchortooldemo.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ralvalor.anchortooldemo.utils.LogUtil;

class ShareItemClickListener implements AdapterView.OnItemClickListener
{
    final ShareFragment shareFragment;

    ShareItemClickListener(final ShareFragment shareFragment)
    {
        super();
        this.shareFragment = shareFragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        // Positions 0 to 4 select Weibo, QQ friends, QZone, WeChat timeline and WeChat session, so
        // the order of the list items must match these cases. The boolean picks the variant within
        // shareToQq and shareToWeChat, and any other position does nothing.
        switch (position)
        {
            case 0:
                LogUtil.logPrefixed("ShareFragment", "WeiBo share");
                shareFragment.shareToWeibo();
                break;
            case 1:
                LogUtil.logPrefixed("ShareFragment", "QQ friends share");
                shareFragment.shareToQq(false);
                break;
            case 2:
                LogUtil.logPrefixed("ShareFragment", "QZone share");
                shareFragment.shareToQq(true);
                break;
            case 3:
                LogUtil.logPrefixed("ShareFragment", "weChat timeline share");
                shareFragment.shareToWeChat(false);
                break;
            case 4:
                LogUtil.logPrefixed("ShareFragment", "weChat session share");
                shareFragment.shareToWeChat(true);
                break;
        }
    }
}
