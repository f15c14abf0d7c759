/*
 * Background loop for ChatRateLimiter. Every 5 ms it moves at most one entry from the static
 * incoming queue to the static dispatch queue, filtered by weight. At most every 20 ms it posts a
 * what=1 message to the limiter's handler. An interrupt or a cleared isStart ends the loop.
 */
package com.ralvalor.anchortooldemo;

import android.os.Message;

class ChatDispatchThread extends Thread {
    final ChatRateLimiter monitor;
    public boolean isStart = false;
    /**
     * Set at construction, so the first message goes out once 20 ms have passed since then.
     */
    private long lastDispatchTime = System.currentTimeMillis();

    ChatDispatchThread(ChatRateLimiter rateLimiter) {
        this.monitor = rateLimiter;
    }

    // The fuller the dispatch queue, the higher the weight an entry needs to be moved on; others are dropped.
    private void pumpQueue() {
        if (this.isStart) {
            WeightedEntry entry;
            long size = ChatRateLimiter.dispatchQueue.size();
            // Below 20 queued entries everything passes. From 20 to 59 an entry needs a weight
            // above 0.03, from 60 to 119 above 0.08, and at 120 or more above 0.1. For example,
            // with 70 queued, an entry of weight 0.05 is dequeued and discarded.
            if (size < 20) {
                entry = ChatRateLimiter.incomingQueue.dequeue();
                if (entry != null) {
                    ChatRateLimiter.dispatchQueue.enqueue(entry);
                }
            } else if (size < 60) {
                entry = ChatRateLimiter.incomingQueue.dequeue();
                if (entry != null && entry.weight - 0.03d > 0.0d) {
                    ChatRateLimiter.dispatchQueue.enqueue(entry);
                }
            } else if (size >= 120) {
                entry = ChatRateLimiter.incomingQueue.dequeue();
                if (entry != null && entry.weight > 0.1d) {
                    ChatRateLimiter.dispatchQueue.enqueue(entry);
                }
            } else {
                entry = ChatRateLimiter.incomingQueue.dequeue();
                if (entry != null && entry.weight - 0.08d > 0.0d) {
                    ChatRateLimiter.dispatchQueue.enqueue(entry);
                }
            }
            // The message is posted whether or not an entry was moved on this pass.
            if (System.currentTimeMillis() - this.lastDispatchTime >= 20) {
                Message message = new Message();
                message.what = 1;
                this.monitor.handler.sendMessage(message);
                this.lastDispatchTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void run() {
        this.isStart = true;
        while (this.isStart) {
            pumpQueue();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends the loop after the current pass.
                this.isStart = false;
            }
        }
    }
}
