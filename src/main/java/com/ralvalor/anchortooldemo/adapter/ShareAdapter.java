/*
 * Fills the share grid from two parallel arrays, one icon and one label per position, so both must
 * keep the same length and order. getCount uses the icon array's length. Each cell is a TextView
 * with its icon above the text, and getItem returns the label's string resource id.
 */
package com.ralvalor.anchortooldemo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.anchortooldemo.R;

/**
 * 分享格子：0 微博，1 QQ好友，2 QQ空间，3 朋友圈，4 微信好友（顺序与 ShareItemClickListener 一致）。
 */
public class ShareAdapter extends BaseAdapter {

    private static final int[] ICONS = {R.drawable.zq_shareweibo, R.drawable.zq_shareqq,
            R.drawable.zq_shareqzone, R.drawable.zq_sharewxcircle, R.drawable.zq_shareweixin};
    private static final int[] LABELS = {R.string.share_weibo, R.string.share_qq,
            R.string.share_qzone, R.string.share_wxcircle, R.string.share_weixin};

    private final LayoutInflater inflater;

    // The flag's meaning is not known; the fragment passes false.
    public ShareAdapter(Activity activity, boolean flag) {
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return ICONS.length;
    }

    @Override
    public Object getItem(int position) {
        return LABELS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, and the share_item root must be a TextView for this
        // cast.
        TextView cell = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.share_item, parent, false));
        cell.setText(LABELS[position]);
        // Passing 0 for left, right and bottom leaves only the top drawable.
        cell.setCompoundDrawablesWithIntrinsicBounds(0, ICONS[position], 0, 0);
        return cell;
    }
}
