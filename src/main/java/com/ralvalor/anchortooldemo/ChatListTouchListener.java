/*
 * Feeds chat list touches to the activity's gesture detector without consuming them.
 */
package com.ralvalor.anchortooldemo;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands touches on the chat list to the activity's gesture detector; the list still scrolls.
 */
class ChatListTouchListener implements View.OnTouchListener {
    final LiveStreamingActivity activity;

    ChatListTouchListener(LiveStreamingActivity act) {
        this.activity = act;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.gestureDetector.onTouchEvent(event);
        // Returning false leaves the event to the list's own handling, so scrolling and item
        // clicks keep working.
        return false;
    }
}
