/*
 * Runs when a slot's exit animation ends. It makes the row INVISIBLE, which keeps its layout
 * space, and resets alpha and translation so the next animateIn starts from a neutral state. It
 * then asks the controller to show the next queued gift in the freed slot.
 */
package com.ralvalor.anchortooldemo.gift;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

class SlotExitListener extends ViewPropertyAnimatorListenerAdapter {
    final GiftSlot slot;

    SlotExitListener(GiftSlot giftSlot) {
        this.slot = giftSlot;
    }

    @Override
    public void onAnimationEnd(View view) {
        super.onAnimationEnd(view);
        ViewCompat.animate(view).cancel();  // cancel all animations
        view.setVisibility(View.INVISIBLE);
        ViewCompat.setAlpha(view, 1.f);

        // reset
        ViewCompat.setTranslationX(view, 0.f);
        ViewCompat.setTranslationY(view, 0.f);
        // This must come after the row is hidden, because showNextGift treats a slot as free only
        // when isVisible returns false.
        slot.controller.showNextGift();
    }
}
