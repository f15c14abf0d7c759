/*
 * Shows the fragment's bean log entries as list rows, reading beanFragment.beans afresh on every
 * call, so a list the response handler swaps in is picked up after notifyDataSetChanged. getView
 * inflates a row once, keeps its text views in a BeanViewHolder stored as the row's tag, and fills
 * them for each position. A date header appears only on the first row of each run of equal dates.
 */
package com.ralvalor.anchortooldemo.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.anchortooldemo.R;

public class BeanAdapter extends BaseAdapter
{
    final BeanFragment beanFragment;

    private LayoutInflater inflater;
    /**
     * Set from the entry's action on every getView call before it is read, so it carries nothing
     * from one row to the next.
     */
    private String         type;

    public BeanAdapter(final BeanFragment beanFragment, final Context context)
    {
        super();
        this.beanFragment = beanFragment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return beanFragment.beans.size();
    }

    @Override
    public Object getItem(final int position)
    {
        return beanFragment.beans.get(position);
    }

    @Override
    public long getItemId(final int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        BeanViewHolder holder;

        if (convertView == null)
        {
            holder = new BeanViewHolder(beanFragment);
            convertView = inflater.inflate(R.layout.bean_listview, null);
            // 显示详细日期
            holder.dateView = (TextView) convertView.findViewById(R.id.bean_detailed_date);
            holder.channelView = (TextView) convertView.findViewById(R.id.bean_channel_desc);
            holder.timeView = (TextView) convertView.findViewById(R.id.bean_time); // 显示礼物赠予时间
            holder.actionView = (TextView) convertView.findViewById(R.id.bean_action_and_count);
            holder.orderIdView = (TextView) convertView.findViewById(R.id.bean_orderid);
            holder.afterView = (TextView) convertView.findViewById(R.id.bean_after);

            // The holder is kept as the tag so that a recycled row reaches its views without
            // another findViewById.
            convertView.setTag(holder);
        }
        else
        {
            holder = (BeanViewHolder)convertView.getTag();
        }

        // Action 1 is shown as income in the gifts_bean_chosen colour; any other value, including
        // 0, is shown as expenditure in black.
        if (beanFragment.beans.get(position).action == 1)
        {
            //action 1收入 0支出
            type = "收入";
            holder.actionView.setTextColor(beanFragment.getResources().getColor(R.color.gifts_bean_chosen));
        }
        else
        {
            type = "支出";
            holder.actionView.setTextColor(beanFragment.getResources().getColor(R.color.black));
        }

        // Compares with the previous entry's date: for dates A, A, B the header shows on rows 0
        // and 2 and is hidden on row 1. VISIBLE must be set again because a recycled row may have
        // been hidden.
        if (position > 0 && beanFragment.beans.get(position).date.equals(beanFragment.beans.get(position - 1).date))
        {
            holder.dateView.setVisibility(View.GONE);
        }
        else
        {
            holder.dateView.setText(beanFragment.beans.get(position).date);
            holder.dateView.setVisibility(View.VISIBLE);
        }

        holder.channelView.setText(beanFragment.beans.get(position).channelDesc);
        holder.timeView.setText(beanFragment.beans.get(position).time);
        // For action 1 and count 3 this shows "收入x3".
        holder.actionView.setText(type + "x" + beanFragment.beans.get(position).count);
        holder.orderIdView.setText(beanFragment.beans.get(position).orderId);
        holder.afterView.setText("(" + beanFragment.beans.get(position).after + ")");

        return convertView;
    }
}
