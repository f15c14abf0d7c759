/*
 * Turns one bean log reply into a new list of BeanLogEntry objects, recording the reply's cnt in
 * total and leaving the last entry built in currentEntry. Each call to parseLogs reads json from
 * the start again and returns a fresh list.
 */
package com.ralvalor.anchortooldemo.fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BeanLogParser
{
    JSONObject       json;
    BeanLogEntry     currentEntry;
    int              total;
    final BeanFragment beanFragment;

    public BeanLogParser(final BeanFragment beanFragment, final JSONObject json)
    {
        super();
        this.beanFragment = beanFragment;
        this.json = json;
    }

    public ArrayList<BeanLogEntry> parseLogs()
    {
        ArrayList<BeanLogEntry> beans = new ArrayList<BeanLogEntry>();
        try
        {
            // A missing data, cnt or logs, or a log that is not an object, raises JSONException;
            // the catch prints it and returns the entries built up to that point.
            JSONObject data = json.getJSONObject("data");
            total = data.getInt("cnt");
            JSONArray logs = data.getJSONArray("logs");

            final int length = logs.length();
            for (int i = 0; i < length; i++)
            {
                currentEntry = new BeanLogEntry(this);
                // json解析，将数据转换成Bean
                String dataTime = logs.getJSONObject(i).optString("dateline");

                // dateline is split at its first space: for "D T" the date becomes "D" and the
                // time " T", which keeps the leading space.
                currentEntry.date = dataTime.substring(0, dataTime.indexOf(" ")); // 获取logs字段的日期和时间,只截取日期
                currentEntry.time = dataTime.substring(dataTime.indexOf(" "));    // 获取logs字段的日期和时间,只截取时间
                // Absent fields come back as 0 from optInt and "" from optString rather than
                // failing the parse.
                currentEntry.count = logs.getJSONObject(i).optInt("count");       // logs字段的count
                currentEntry.action = logs.getJSONObject(i).optInt("action");     // logs字段的action
                currentEntry.channelDesc = logs.getJSONObject(i).optString("channelDesc"); // logs字段的道具名字
                currentEntry.orderId = logs.getJSONObject(i).optString("orderid");  // logs字段的订单号
                currentEntry.after = logs.getJSONObject(i).optInt("after");  // logs字段的after 萌豆余额
                beans.add(currentEntry);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return beans;
    }
}
