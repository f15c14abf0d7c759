/*
 * Closes NotBindActivity on click without setting a result, which returns to the screen that
 * started it.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.view.View;

class NotBindCloseListener implements View.OnClickListener {
    final NotBindActivity activity;

    NotBindCloseListener(NotBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
