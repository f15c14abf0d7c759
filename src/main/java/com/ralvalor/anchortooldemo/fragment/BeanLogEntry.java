package com.ralvalor.anchortooldemo.fragment;

/**
 * One row of the bean log, filled by BeanLogParser.parseLogs.
 */
class BeanLogEntry
{
    String channelDesc; //道具描述
    String date; //详细日期
    String time; //礼物赠送时间
    int after; // 萌豆余额
    int count; // 礼物数量
    int action; // 0 支出 1收入
    String orderId; //订单号
    final BeanLogParser  parser;

    BeanLogEntry(final BeanLogParser parser) {
        super();
        this.parser = parser;
    }

}
