/*
 * Dialog button listener whose only action is to dismiss the dialog that was clicked.
 */
package com.ralvalor.anchortooldemo.fragment;

import android.content.DialogInterface;

class ShareDismissListener implements DialogInterface.OnClickListener
{

    final ShareFragment shareFragment;

    ShareDismissListener(final ShareFragment shareFragment)
    {
        super();
        this.shareFragment = shareFragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
    }

}
