/*
 * Timer task that shows hearts for LiveStreamingActivity: each run picks a random slot that still
 * has hearts left, shows one heart there and counts it down, and once every slot is at zero it
 * drops the first chat message, starts the countdown for the next one, and cancels itself.
 */
package com.ralvalor.anchortooldemo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimerTask;

class RandomQueueTask extends TimerTask {
    final LiveStreamingActivity activity;
    private List<Integer> remaining = new ArrayList<>();

    public RandomQueueTask(LiveStreamingActivity liveStreamingActivity, List<String> list) {
        this.activity = liveStreamingActivity;
        for (int i = 0; i < list.size(); i++) {
            // Counts are parsed from strings, so a non-numeric entry throws here; the list index
            // becomes the slot number passed to showHeart.
            this.remaining.add(i, Integer.parseInt(list.get(i)));
        }
    }

    @Override
    public void run() {
        Random random = new Random();
        // Pick a random slot that still has a positive count left.
        int nextInt = random.nextInt(this.remaining.size());
        // Random slots are retried until a positive one turns up, which needs at least one
        // positive count and a non-empty list.
        while (this.remaining.get(nextInt) <= 0) {
            nextInt = random.nextInt(this.remaining.size());
        }
        this.activity.showHeart(nextInt);
        // For example, counts [0,2] always pick slot 1; after two runs both slots are 0 and the
        // task ends.
        this.remaining.set(nextInt, this.remaining.get(nextInt) - 1);
        // nextInt is reused as a flag: 1 means every count is used up, and it is set to 0 on
        // finding any positive count.
        nextInt = 1;
        for (int i = 0; i < this.remaining.size(); i++) {
            if (this.remaining.get(i) > 0) {
                nextInt = 0;
                break;
            }
        }
        if (nextInt != 0) {
            if (this.activity.chatMessages.size() > 0) {
                // The chat message that started this round is removed, and the next queued one, if
                // any, starts its own countdown.
                this.activity.chatMessages.remove(0);
                if (this.activity.chatMessages.size() > 0) {
                    this.activity.startHitCountdown(this.activity.chatMessages.get(0));
                }
            }
            // Stops later runs, so run is never called again after the counts are all used up.
            cancel();
        }
    }
}
