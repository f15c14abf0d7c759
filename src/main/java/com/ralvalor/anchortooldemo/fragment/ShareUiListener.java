/*
 * Receives the QQ share callbacks; cancel, completion and error are all ignored, since every
 * method body is empty.
 */
package com.ralvalor.anchortooldemo.fragment;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class ShareUiListener implements IUiListener
{

    final ShareFragment shareFragment;

    ShareUiListener(final ShareFragment shareFragment)
    {
        super();
        this.shareFragment = shareFragment;
    }

    @Override
    public void onCancel()
    {

    }

    @Override
    public void onComplete(final Object response)
    {

    }

    @Override
    public void onError(final UiError error)
    {

    }

}
