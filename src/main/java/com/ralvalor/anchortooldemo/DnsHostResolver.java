/*
 * DNS resolver handed to the Qiniu DNS library for LiveStreamingActivity; it makes no lookup at
 * all and answers every query with the queried name as its own record value.
 */
package com.ralvalor.anchortooldemo;

import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.Record;

class DnsHostResolver implements IResolver {
    final LiveStreamingActivity activity;

    DnsHostResolver(LiveStreamingActivity liveStreamingActivity) {
        this.activity = liveStreamingActivity;
    }

    // Answers with a single type 1 (A) record whose value is the queried domain itself.
    @Override
    public Record[] resolve(Domain domain, NetworkInfo networkInfo) {
        Record[] records = new Record[1];
        // 36000 is the record's TTL in seconds, and the timestamp is the current time converted
        // from milliseconds to whole seconds.
        records[0] = new Record(domain.domain, 1, 36000, System.currentTimeMillis() / 1000);
        return records;
    }
}
