/*
 * Runnable that stops the list's refresh indicator and toasts that there are no more letters,
 * without sending any request.
 */
package com.ralvalor.anchortooldemo.activity;

import android.widget.Toast;

/**
 * Ends the list's refresh when the last page is already shown.
 */
class MaxPageRunnable implements Runnable {
    private final LetterActivity activity;

    MaxPageRunnable(LetterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onRefreshComplete();
        Toast.makeText(activity, "没有更多信件了", Toast.LENGTH_SHORT).show();
    }
}
