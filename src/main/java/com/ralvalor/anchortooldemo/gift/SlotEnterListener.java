package com.ralvalor.anchortooldemo.gift;

import android.support.v4.view.fg;
import android.view.View;

/**
 * Listener for a row's slide-in. Its callback slides the gift image in as well, without a
 * listener.
 */
class SlotEnterListener extends fg {
    final GiftSlot slot;

    SlotEnterListener(GiftSlot giftSlot) {
        this.slot = giftSlot;
    }

    @Override
    public void b(View view) {
        super.b(view);
        slot.animateIn(slot.giftImageView, null);
    }
}
