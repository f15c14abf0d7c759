/*
 * Queues incoming gift messages and shows them in two rows, the up slot and the down slot. addGift
 * places each gift in pendingGifts and calls showNextGift, which takes only the head of the queue.
 * The head is either merged into a slot already showing the same sender and gift or shown in a
 * hidden slot. If both slots are busy with other gifts, the head waits until a slot's exit
 * animation ends and SlotExitListener calls showNextGift again. The spring system and the
 * interpolator are shared by both slots, so springSystem must exist before any GiftSlot is built.
 */
package com.ralvalor.anchortooldemo.gift;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.example.anchortooldemo.R;
import com.facebook.rebound.SpringSystem;
import com.ralvalor.anchortooldemo.ChatMessage;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftMessageController {
    /**
     * current view
     */
    private View rootView;

    private GiftSlot upSlot;
    private GiftSlot downSlot;

    /**
     * Delayed gift list.
     */
    private List<ChatMessage> pendingGifts = new ArrayList<ChatMessage>();

    SpringSystem springSystem;

    /**
     * Common interpolator for all animations.
     */
    final Interpolator interpolator = new FastOutSlowInInterpolator();

    public GiftMessageController(View rootView) {
        this.rootView = rootView;
        initViews();
    }

    private void initViews() {
        // Must run before the GiftSlot constructors, because each of them calls
        // springSystem.createSpring.
        springSystem = SpringSystem.create();

        RelativeLayout upC = (RelativeLayout) rootView.findViewById(R.id.up);
        upSlot = new GiftSlot(this, upC);

        RelativeLayout downC = (RelativeLayout) rootView.findViewById(R.id.down);
        downSlot = new GiftSlot(this, downC);
    }

    final void showNextGift() {
        LogUtil.logDebug("GiftMessageController", "showGiftItem");
        if (pendingGifts.size() <= 0) {
            return;
        }
        // One call handles at most one gift. Only the head is looked at, even if a later entry
        // could fit a free slot.
        ChatMessage nextGift = pendingGifts.get(0);

        // The up slot is checked first. Example: the up slot shows a gift with count 3 and the
        // head has count 2, so the shown message becomes "x 5" and showCount restarts its hide
        // timer. The merge changes giftCount on the slot's own ChatMessage object.
        if (upSlot.matchesCurrent(nextGift)) {
            ChatMessage currentGift = upSlot.getCurrentGift();
            currentGift.giftCount = currentGift.giftCount + nextGift.giftCount;
            String text = "x " + upSlot.getCurrentGift().giftCount;
            upSlot.showCount(text);
            pendingGifts.remove(0);
        } else if (downSlot.matchesCurrent(nextGift)) {
            ChatMessage currentGift = downSlot.getCurrentGift();
            currentGift.giftCount = currentGift.giftCount + nextGift.giftCount;
            String text = "x " + downSlot.getCurrentGift().giftCount;
            downSlot.showCount(text);
            pendingGifts.remove(0);
        } else if (!upSlot.isVisible()) {
            upSlot.show(nextGift);
            pendingGifts.remove(0);
        } else if (!downSlot.isVisible()) {
            downSlot.show(nextGift);
            pendingGifts.remove(0);
        }
    }

    public void addGift(ChatMessage gift) {
        // if the same gift is currently being shown, put it first so its count is merged
        if (upSlot.matchesCurrent(gift) || downSlot.matchesCurrent(gift)) {
            pendingGifts.add(0, gift);
        } else {
            // check if the same gift is already pending and queue it next to that one
            int i = pendingGifts.lastIndexOf(gift);
            if (i == -1) {
                pendingGifts.add(gift);
            } else {
                // The new gift is inserted at index i - 1, before the entry that lastIndexOf
                // found.
                pendingGifts.add(i - 1, gift);
            }
        }
        // Called after every insert, so a gift that can be merged or shown right away is handled
        // at once.
        showNextGift();
    }
}
