/*
 * Sets CompleteApply's room URL label to a fixed host followed by roomUrl from the anchor info
 * that AnchorInfoResponseHandler stored.
 */
package com.ralvalor.anchortooldemo.activity.register;

import com.ralvalor.anchortooldemo.AnchorToolApplication;

class RoomUrlUpdater implements Runnable
{
    final RoomInfoResponseHandler parent;

    RoomUrlUpdater(RoomInfoResponseHandler parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        this.parent.activity.roomUrlText.setText("http://www.livestream.example" + AnchorToolApplication.getAnchorInfo().roomUrl);
    }
}
