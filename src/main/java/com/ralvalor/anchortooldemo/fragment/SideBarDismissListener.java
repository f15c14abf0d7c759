/*
 * Dialog button listener for the side bar that only dismisses the dialog and leaves the fragment
 * unchanged.
 */
package com.ralvalor.anchortooldemo.fragment;

import android.content.DialogInterface;

class SideBarDismissListener implements DialogInterface.OnClickListener
{

    final SideBarFragment sideBarFragment;

    SideBarDismissListener(final SideBarFragment sideBarFragment)
    {
        super();
        this.sideBarFragment = sideBarFragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();

    }

}
