/*
 * One link of BoundedSampleQueue. It holds a new WeightedEntry built from the given value and
 * weight, and a next pointer the queue sets when it appends.
 */
package com.ralvalor.anchortooldemo;

class QueueNode {
  /**
   * 构造节点
   * */
  QueueNode(BoundedSampleQueue queue, Object value, double weight) {
    this.queue = queue;
    this.sample = new WeightedEntry(value, weight);
    this.next = null;
  }
  
  final BoundedSampleQueue queue;
  WeightedEntry sample;
  QueueNode next;
}
