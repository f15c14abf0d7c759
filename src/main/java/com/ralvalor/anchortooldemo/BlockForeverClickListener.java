/*
 * Handles the popup option that blocks a chat user with block type 2. It turns on block mode in
 * the adapter, sends the block command for the message at position, then dismisses and clears the
 * popup.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

class BlockForeverClickListener implements View.OnClickListener {
    final int position;
    final ChatListAdapter adapter;

    BlockForeverClickListener(ChatListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        // Both fields must be set before sendAdminAction, which reads them to build the command.
        this.adapter.blockMode = true;
        this.adapter.blockType = 2;
        this.adapter.sendAdminAction(this.position);
        if ((this.adapter.popupWindow != null) && (this.adapter.popupWindow.isShowing())) {
            this.adapter.popupWindow.dismiss();
            this.adapter.popupWindow =null;
        }
    }
}
