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
        // Focusable, clickable and enabled switch together so the torch icon takes no input when
        // disabled.
        activity.torchIcon.setFocusable(enabled);
        activity.torchIcon.setClickable(enabled);
        activity.torchIcon.setEnabled(enabled);
    }
}
