/*
 * Drives one gift row. It remembers the gift on show, binds that gift's views, slides the row in
 * and out, and pulses the count text with a spring. show binds the avatar, icon and names, slides
 * in the container, and then SlotEnterListener slides in the gift image. Each showCount resets a
 * 3-second timer whose SlotHideRunnable clears the current gift and calls animateOut.
 * SlotExitListener then hides the row and asks the controller for the next queued gift.
 * matchesCurrent needs both a visible row and a current gift.
 */
package com.ralvalor.anchortooldemo.gift;

import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.rebound.Spring;
import com.ralvalor.anchortooldemo.ChatMessage;
import com.ralvalor.anchortooldemo.customview.StrokeTextView;
import com.ralvalor.anchortooldemo.utils.ImageUrlBuilder;

/**
 * One row that displays a gift message.
 */
class GiftSlot {

    final GiftMessageController controller;


    /**
     * A single instance is kept so that removeCallbacks can cancel the hide that is already
     * pending.
     */
    private Runnable hideRunnable;
    private Spring spring;

    /**
     * Current gift
     */
    private ChatMessage currentGift;

    /**
     * gift item container
     */
    private RelativeLayout container;
    private SimpleDraweeView avatarView;
    private TextView fromNameView;
    private TextView giftNameView;
    StrokeTextView giftCountView;
    SimpleDraweeView giftImageView;


    GiftSlot(GiftMessageController giftMessageController, RelativeLayout container) {
        this.controller = giftMessageController;
        hideRunnable = new SlotHideRunnable(this);
        this.container = container;
        avatarView  = (SimpleDraweeView) container.findViewById(R.id.sdv_avatar);
        fromNameView  = (TextView) container.findViewById(R.id.tv_fromName);
        giftNameView  = (TextView) container.findViewById(R.id.tv_gift_name);
        giftCountView = (StrokeTextView) container.findViewById(R.id.stv_gift_count);
        giftImageView = (SimpleDraweeView) container.findViewById(R.id.sdv_gift_img);
        // Each slot has its own spring, created from the controller's shared spring system.
        spring = giftMessageController.springSystem.createSpring();
    }

    /**
     * Animates view sliding into screen.
     */
    final void animateIn(View view, ViewPropertyAnimatorListener listener) {
        // Stops any running exit or entry animation on the view, so two animations do not drive
        // the same properties.
        ViewCompat.animate(view).cancel();  // cancel all animations

        view.setVisibility(View.VISIBLE);
        ViewCompat.setTranslationY(view, 0);
        // The width is 0 before the first layout pass, so a fixed offset of 500 pixels is used
        // then. Otherwise, with left 20 and width 300, translationX becomes -320, which puts the
        // right edge at the parent's left edge.
        if (view.getWidth() != 0) {
            ViewCompat.setTranslationX(view, -(view.getLeft() + view.getWidth()));
        } else {
            ViewCompat.setTranslationX(view, -500);
        }

        // Animating alpha to 1 also restores a view that an earlier animation left faded.
        ViewCompat.animate(view).setInterpolator(controller.interpolator).translationX(0.f).alpha(1.f).setListener(listener).start();
    }

    void showCount(String countTxt) {
        giftCountView.setText(countTxt);
        // The removal comes before the post, so only one hide is ever pending. Each new count
        // keeps the row up for 3 seconds from now, not from when it first appeared.
        container.removeCallbacks(hideRunnable);
        container.postDelayed(hideRunnable, 3000L);
        startSpring();
    }

    /**
     * Animates view sliding off screen.
     */
    final void animateOut() {
        ViewCompat.animate(container).cancel();  // cancel all animations
        // The alpha is reset to full first, so the fade always starts from an opaque row.
        ViewCompat.setAlpha(container, 1);

        // The row slides up by its own height while it fades out. SlotExitListener takes over when
        // the animation ends.
        ViewCompat.animate(container).alpha(0.f).translationY(-container.getHeight()).setInterpolator(controller.interpolator).setListener(new SlotExitListener(this)).start();
    }

    final void show(ChatMessage gift) {
        // The gift is recorded before the row becomes visible, so later arrivals of the same gift
        // can be merged into it through matchesCurrent.
        setCurrentGift(gift);
        container.setVisibility(View.VISIBLE);
        String avatarUrl = ImageUrlBuilder.buildAvatarUrl(gift.avatar, gift.fromUid);
        avatarView.setImageURI(Uri.parse(avatarUrl));

        AbstractDraweeController abstractDraweeController = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(gift.giftIconUrl))
                .setAutoPlayAnimations(true)
                .build();
        giftImageView.setController(abstractDraweeController);
        fromNameView.setText(gift.fromName);
        // The gift name is shown after a fixed text prefix.
        giftNameView.setText("送出" + gift.getGiftName());
        animateIn(container, new SlotEnterListener(this));
        // The first count also starts the 3-second hide timer and the spring pulse.
        showCount("x " + gift.giftCount);
    }

    private void startSpring() {
        // The spring value jumps to 0.1 and then settles toward 1. SlotSpringListener turns each
        // step of this into a scale for the count text.
        spring.setCurrentValue(0.1);
        spring.setEndValue(1);
        spring.addListener(new SlotSpringListener(this));
    }

    public ChatMessage getCurrentGift() {
        return currentGift;
    }

    public void setCurrentGift(ChatMessage currentGift) {
        this.currentGift = currentGift;
    }

    public boolean isVisible() {
        // isShown is true only while the container and all of its ancestors are visible and
        // attached to a window.
        return container.isShown();
    }

    /**
     * Returns true if this gift is the same as what's currently being displayed.
     */
    public boolean matchesCurrent(ChatMessage gift) {
        // The row must be on screen and hold a gift with the same fromUid and giftId. During the
        // exit animation the row is still shown, but SlotHideRunnable has already set currentGift
        // to null. A matching gift that arrives then is queued rather than merged.
        return gift != null && container.isShown()
                && currentGift != null
                && gift.fromUid == currentGift.fromUid
                && gift.giftId == currentGift.giftId;
    }




}
