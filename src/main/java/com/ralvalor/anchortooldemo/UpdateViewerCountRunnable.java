/*
 * Shows a viewer count string from the chat server in the online label and keeps the activity's
 * peak count.
 */
package com.ralvalor.anchortooldemo;

class UpdateViewerCountRunnable implements Runnable {
    final LiveStreamingActivity activity;
    final String count;

    UpdateViewerCountRunnable(LiveStreamingActivity act, String s) {
        this.activity = act;
        this.count = s;
    }

    @Override
    public void run() {
        try {
            int iCount = Integer.parseInt(count);
            // onlineCount keeps the highest count seen. A string that isn't a number leaves it
            // unchanged but still appears in the label.
            if (iCount > activity.onlineCount) {
                activity.onlineCount = iCount;
            }
        } catch (NumberFormatException e) {
        }

        activity.onlineMemberText.setText("人数 : " + count);
    }
}
