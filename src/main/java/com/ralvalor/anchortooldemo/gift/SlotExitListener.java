package com.ralvalor.anchortooldemo.gift;

import android.support.v4.view.cf;
import android.support.v4.view.fg;
import android.view.View;

/**
 * Resets a row after it slides out, then lets the controller place the next queued gift into it.
 */
class SlotExitListener extends fg {
    final GiftSlot slot;

    SlotExitListener(GiftSlot giftSlot) {
        this.slot = giftSlot;
    }

    @Override
    public void b(View view) {
        super.b(view);
        cf.l(view).b();  // cancel all animations
        view.setVisibility(View.INVISIBLE);
        cf.c(view, 1.f);

        // reset
        cf.a(view, 0.f);
        cf.b(view, 0.f);
        // The row is already invisible here, so isVisible reports it free to showNextGift.
        slot.controller.showNextGift();
    }
}
