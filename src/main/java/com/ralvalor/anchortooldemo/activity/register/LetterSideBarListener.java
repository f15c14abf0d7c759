/*
 * Scrolls the game list to the first entry in the section for the touched side bar letter. The
 * letter's first character goes to the adapter's getPositionForSection, and when that returns -1
 * the list stays where it is.
 */
package com.ralvalor.anchortooldemo.activity.register;

import com.ralvalor.anchortooldemo.customview.LetterChangeListener;

class LetterSideBarListener implements LetterChangeListener {
    final SelectGameCategoryActivity activity;

    LetterSideBarListener(SelectGameCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLetterChanged(String letter) {
        int position = activity.adapter.getPositionForSection(letter.charAt(0));
        if (position != -1) {
            activity.gameListView.setSelection(position);
        }
    }
}
