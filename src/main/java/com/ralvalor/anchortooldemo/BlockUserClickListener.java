/*
 * Handles the popup option that blocks a chat user with block type 0. Otherwise it works like the
 * forever-block listener: set the mode, send the command for position, dismiss the popup.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

class BlockUserClickListener implements View.OnClickListener {
    final int position;
    final ChatListAdapter adapter;

    BlockUserClickListener(ChatListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
      this.adapter.blockMode = true;
      this.adapter.blockType = 0;
      this.adapter.sendAdminAction(this.position);
      // popupWindow is nulled after dismissal, so the next name click builds a fresh popup.
      if ((this.adapter.popupWindow != null) && (this.adapter.popupWindow.isShowing())) {
        this.adapter.popupWindow.dismiss();
        this.adapter.popupWindow =null;
      }
    }
}
