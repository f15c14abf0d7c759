/*
 * After the slot container finishes sliding in, slides the gift image in from the left as a second
 * step, with no further listener attached.
 */
package com.ralvalor.anchortooldemo.gift;

import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

class SlotEnterListener extends ViewPropertyAnimatorListenerAdapter {
    final GiftSlot slot;

    SlotEnterListener(GiftSlot giftSlot) {
        this.slot = giftSlot;
    }

    @Override
    public void onAnimationEnd(View view) {
        super.onAnimationEnd(view);
        slot.animateIn(slot.giftImageView, null);
    }
}
