package com.ralvalor.anchortooldemo;

import android.os.Message;

class FrameDispatchThread extends Thread {
    final FrameRateMonitor monitor;
    public boolean isStart = false;
    private long lastDispatchTime = System.currentTimeMillis();

    FrameDispatchThread(FrameRateMonitor frameRateMonitor) {
        this.monitor = frameRateMonitor;
    }

    // The fuller the dispatch queue, the higher the weight an entry needs to be moved on; others are dropped.
    private void pumpQueue() {
        if (this.isStart) {
            WeightedEntry entry;
            long size = (long) FrameRateMonitor.dispatchQueue.size();
            if (size < 20) {
                entry = FrameRateMonitor.incomingQueue.dequeue();
                if (entry != null) {
                    FrameRateMonitor.dispatchQueue.enqueue(entry);
                }
            } else if (size < 60) {
                entry = FrameRateMonitor.incomingQueue.dequeue();
                if (entry != null && entry.weight - 0.03d > 0.0d) {
                    FrameRateMonitor.dispatchQueue.enqueue(entry);
                }
            } else if (size >= 120) {
                entry = FrameRateMonitor.incomingQueue.dequeue();
                if (entry != null && entry.weight > 0.1d) {
                    FrameRateMonitor.dispatchQueue.enqueue(entry);
                }
            } else {
                entry = FrameRateMonitor.incomingQueue.dequeue();
                if (entry != null && entry.weight - 0.08d > 0.0d) {
                    FrameRateMonitor.dispatchQueue.enqueue(entry);
                }
            }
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
                this.isStart = false;
            }
        }
    }
}
