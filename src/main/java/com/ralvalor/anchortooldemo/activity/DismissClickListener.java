/*
 * Click listener that closes the record screen's more popup without reloading either tab or
 * changing the selected range.
 */
package com.ralvalor.anchortooldemo.activity;

import android.view.View;

/**
 * "Cancel" in the record screen's more popup.
 */
class DismissClickListener implements View.OnClickListener {
    private final GiftsRecordActivity activity;

    DismissClickListener(GiftsRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissMorePopup();
    }
}
