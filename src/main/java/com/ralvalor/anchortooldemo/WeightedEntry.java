/*
 * Holds a value together with a weight; MessageDispatchHandler takes these entries from
 * ChatRateLimiter's queue and reads only the value.
 */
package com.ralvalor.anchortooldemo;

class WeightedEntry {
    Object value;
    double weight;

    WeightedEntry(Object value, double weight) {
        this.value = value;
        this.weight = weight;
    }
}
