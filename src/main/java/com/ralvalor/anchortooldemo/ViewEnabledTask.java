package com.ralvalor.anchortooldemo;

class ViewEnabledTask implements Runnable {
    final StreamingBaseActivity activity;
    final boolean enabled;

    ViewEnabledTask(final StreamingBaseActivity activity, final boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        // Focusable, clickable and enabled switch together so the close icon takes no input when
        // disabled.
        activity.closeIcon.setFocusable(enabled);
        activity.closeIcon.setClickable(enabled);
        activity.closeIcon.setEnabled(enabled);
    }
}
