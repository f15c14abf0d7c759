/*
 * Rate-limits incoming chat text. enqueueMessage stores each message with a weight taken from its
 * time gap, and the ChatDispatchThread started by the constructor moves weighted entries on toward
 * the handler.
 */
package com.ralvalor.anchortooldemo;

import android.os.Handler;

public class ChatRateLimiter {
    /**
     * Static, so every instance and every dispatch thread it starts share these two queues.
     */
    static BoundedSampleQueue incomingQueue = new BoundedSampleQueue(500L);
    static BoundedSampleQueue dispatchQueue = new BoundedSampleQueue(200L);
    JsonListener listener;
    final Handler handler;
    private final int messageIdle = 0;
    private final int messageDispatch = 1;
    private final long lowThreshold = 20;
    private final long midThreshold = 60;
    private final long highThreshold = 120;
    /**
     * Also static and shared, so the first message's gap is counted from class loading.
     */
    private static long lastRecordTime = System.currentTimeMillis();

    public ChatRateLimiter() {
        this.handler = new MessageDispatchHandler(this);
        new ChatDispatchThread(this).start();
    }

    // Queues the message weighted by the time elapsed since the previous one.
    public void enqueueMessage(String message) {
        long currentTimeMillis = System.currentTimeMillis();
        // The weight is the gap in ms divided by 10000: messages 300 ms apart give 0.03, and
        // messages 2 s apart give 0.2.
        incomingQueue.enqueueValue(message, (((double) currentTimeMillis) - ((double) lastRecordTime)) / 10000.0d);
        lastRecordTime = currentTimeMillis;
    }
}
