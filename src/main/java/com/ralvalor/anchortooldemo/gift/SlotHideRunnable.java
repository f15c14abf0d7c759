/*
 * Runs when a slot's hide delay expires. It clears the current gift first, so new arrivals stop
 * merging into it, and then starts the exit animation.
 */
package com.ralvalor.anchortooldemo.gift;

class SlotHideRunnable implements Runnable {
    final GiftSlot slot;

    SlotHideRunnable(GiftSlot giftSlot) {
        this.slot = giftSlot;
    }

    @Override
    public void run() {
        slot.setCurrentGift(null);
        slot.animateOut();
    }
}
