/*
 * One listener serves the title bar views and dispatches on the clicked view's id.
 */
package com.ralvalor.anchortooldemo.activity;

import android.view.View;

import com.example.anchortooldemo.R;

/**
 * Clicks of the record screen's title bar: back, the gifts and bean tabs, and the "more" button.
 */
class TabClickListener implements View.OnClickListener {
    private final GiftsRecordActivity activity;

    TabClickListener(GiftsRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_back:
            activity.finish();
            break;
        case R.id.gifts_detailed:
            // The tab is selected first and then giftsTabShown records it; the more popup's range
            // choices read that flag to pick the fragment that reloads.
            activity.selectTab(activity.giftsTabId);
            activity.giftsTabShown = true;
            break;
        case R.id.bean_detailed:
            activity.selectTab(activity.beanTabId);
            activity.giftsTabShown = false;
            break;
        case R.id.gifts_record_gifts_more:
            activity.showMorePopup(v);
            break;
        // Clicks from any other id are ignored.
        default:
            break;
        }
    }
}
