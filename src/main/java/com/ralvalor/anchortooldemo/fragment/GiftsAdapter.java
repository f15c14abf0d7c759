/*
 * Shows gift log items as list rows, taken from the list passed to the constructor. getView
 * inflates a row once, keeps its views in a GiftsViewHolder set as the row's tag, and fills them
 * for each position. A date header shows only where the date changes from the previous item.
 */
package com.ralvalor.anchortooldemo.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.anchortooldemo.R;

import java.util.ArrayList;

public class GiftsAdapter extends BaseAdapter
{
    final GiftsFragment giftsFragment;

    private LayoutInflater    inflater;
    /**
     * Held by reference and never reassigned, so updates must go to this same list and be followed
     * by notifyDataSetChanged.
     */
    private ArrayList<GiftItem> gifts;

    public GiftsAdapter(final GiftsFragment giftsFragment, final Context context, final ArrayList gifts)
    {
        super();
        this.giftsFragment = giftsFragment;
        inflater = LayoutInflater.from(context);
        this.gifts = gifts;
    }

    @Override
    public int getCount()
    {
        return gifts.size();
    }

    @Override
    public Object getItem(final int position)
    {
        return gifts.get(position);
    }

    @Override
    public long getItemId(final int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        GiftsViewHolder holder;

        if (convertView == null)
        {
            holder = new GiftsViewHolder(giftsFragment);
            convertView = inflater.inflate(R.layout.gifts_listview, null);
            // 显示详细日期
            holder.dateView = (TextView) convertView.findViewById(R.id.gifts_detailed_date);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.gifts_nickname);
            holder.giftNameView = (TextView) convertView.findViewById(R.id.gifts_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.gifts_time); // 显示礼物赠予时间

            holder.dateView.setTag(position);
            convertView.setTag(holder);
        }
        else
        {
            holder = (GiftsViewHolder) convertView.getTag();
        }

        // For dates A, A, B the header shows on rows 0 and 2; VISIBLE is set again because a
        // recycled row may have hidden it.
        if (position > 0 && gifts.get(position).getDate().equals(gifts.get(position - 1).getDate()))
        {
            holder.dateView.setVisibility(View.GONE);
        }
        else
        {
            holder.dateView.setText(gifts.get(position).getDate());
            holder.dateView.setVisibility(View.VISIBLE);
        }

        holder.nicknameView.setText(gifts.get(position).nickname);

        // The name and count are joined with "x", so a count of 5 shows as the name followed by
        // "x5".
        holder.giftNameView.setText(gifts.get(position).name + "x" + gifts.get(position).count);
        holder.timeView.setText(gifts.get(position).getTime());

        return convertView;
    }
}
