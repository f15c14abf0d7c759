/*
 * Holds one gift row's four text views, which are looked up once at inflation and kept as the
 * row's tag by GiftsAdapter.
 */
package com.ralvalor.anchortooldemo.fragment;

import android.widget.TextView;

public final class GiftsViewHolder
{
    public TextView dateView;
    public TextView nicknameView;
    public TextView giftNameView;
    public TextView timeView;
    final GiftsFragment giftsFragment;

    public GiftsViewHolder(final GiftsFragment giftsFragment) {
        super();
        this.giftsFragment = giftsFragment;
    }

}
