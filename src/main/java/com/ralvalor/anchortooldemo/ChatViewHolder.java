/*
 * Holds the child views of one chat row, so getView can rebind a recycled row without looking them
 * up again. ChatListAdapter fills it when it inflates a row and keeps it as the row view's tag.
 */
package com.ralvalor.anchortooldemo;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 聊天列表ViewHolder
 * */
class ChatViewHolder {
    final ChatListAdapter adapter;

    ChatViewHolder(ChatListAdapter adapter) {
        this.adapter = adapter;
    }
	
	public LinearLayout chatLayout;	
	public ImageView medalIcon;
	public ImageView vipIcon;
	public ImageView levelIcon;
	public ImageView adminIcon;
	public TextView contentView;
	public TextView nameView;
	public ImageView giftIcon;
	public TextView giftCountView;
}
