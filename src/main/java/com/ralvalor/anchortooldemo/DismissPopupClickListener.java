/*
 * Handles the popup's dismiss option: it closes the action popup if it is showing and clears the
 * adapter's reference, without sending anything.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {
    final ChatListAdapter adapter;

    DismissPopupClickListener(ChatListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View view) {
        if ((this.adapter.popupWindow != null) && (this.adapter.popupWindow.isShowing())) {
            this.adapter.popupWindow.dismiss();
            this.adapter.popupWindow =null;
        }
    }
}
