/*
 * A click removes the stored view from its FrameLayout and then calls setGuided on AppSettings.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;
import android.widget.FrameLayout;

class RemoveViewClickListener implements View.OnClickListener {
    final StartLiveActivity activity;
    final FrameLayout layout;
    final View view;

    RemoveViewClickListener(final StartLiveActivity activity, final FrameLayout layout,
            final View view) {
        this.activity = activity;
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        layout.removeView(view);
        AppSettings.getInstance().setGuided();
    }
}
