/*
 * Thread-safe FIFO of WeightedEntry samples, kept in a singly linked list of QueueNode that grows
 * at tail and is consumed from head. Capacity is the smaller of the constructor argument and 1000.
 * Enqueues past capacity are silently dropped, and dequeue on an empty queue returns null. Both
 * enqueue methods store a new WeightedEntry rather than the caller's object.
 */
package com.ralvalor.anchortooldemo;

class BoundedSampleQueue {

    private QueueNode head;
    private QueueNode tail;

    private long capacity = 1000;
    private long size;

    /**
     * For example, 5000 gives capacity 1000 and 10 gives capacity 10.
     */
    BoundedSampleQueue(long size) {
        if (size < capacity) {
            capacity = size;
        }
        this.size = 0;
        this.head = null;
        this.tail = null;
    }

    synchronized void enqueue(WeightedEntry sample) {
        if (this.size < this.capacity) {

            QueueNode node = this.tail;
            this.tail = new QueueNode(this, sample.value, sample.weight);

            // Emptiness is judged by head, so after a full drain the stale tail is ignored and the
            // new node becomes head.
            if (this.isEmpty())
                this.head = this.tail;
            else
                node.next = this.tail;

            ++this.size;
        }
    }

    synchronized void enqueueValue(Object value, double weight) {
        if (this.size < this.capacity) {

            QueueNode node = this.tail;
            this.tail = new QueueNode(this, value, weight);

            if (this.isEmpty())
                this.head = this.tail;
            else
                node.next = this.tail;

            ++this.size;
        }
    }

    synchronized boolean isEmpty() {
        return this.head == null;
    }

    synchronized long size() {
        return this.size;
    }

    synchronized WeightedEntry dequeue() {
        WeightedEntry sample = null;
        if (this.size > 0) {
            sample = this.head.sample;
            this.head = this.head.next;
            --this.size;
        }
        return sample;
    }
}
