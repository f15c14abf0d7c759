/*
 * Scales the slot's count text from the current spring value on every spring update, which gives
 * the pulse that showCount starts.
 */
package com.ralvalor.anchortooldemo.gift;

import android.support.v4.view.ViewCompat;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringUtil;

class SlotSpringListener extends SimpleSpringListener {
    final GiftSlot slot;

    SlotSpringListener(GiftSlot giftSlot) {
        this.slot = giftSlot;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        super.onSpringUpdate(spring);
        // Maps a spring value between 0 and 1 to a scale between 1 and 0.5. The start value 0.1
        // gives 0.95, and the rest value 1 gives 0.5. Overshoot past 1 shrinks the text below half
        // size for a moment.
        float scale = (float) SpringUtil.mapValueFromRangeToRange(
                (float) spring.getCurrentValue(),
                0, 1, 1, .5);
        ViewCompat.setScaleX(slot.giftCountView, scale);
        ViewCompat.setScaleY(slot.giftCountView, scale);
    }
}
