/*
 * Opens the action popup for the chat row at position when that row's sender name is clicked.
 */
package com.ralvalor.anchortooldemo;

import android.view.Gravity;
import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final int position;
    final ChatListAdapter adapter;
    ItemClickListener(ChatListAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
    }
    public void onClick(View view) {
      // showActionPopup must run first, because it creates the popupWindow that is shown here at
      // the bottom of the clicked view's window.
      this.adapter.showActionPopup(this.position);
      this.adapter.popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
  }
