/*
 * Holds one bean row's six text views, which are found once when the row is inflated and kept as
 * its tag by BeanAdapter.
 */
package com.ralvalor.anchortooldemo.fragment;

import android.widget.TextView;

public final class BeanViewHolder
{
    public TextView dateView;
    public TextView channelView;
    public TextView timeView;
    public TextView actionView;
    public TextView orderIdView;
    public TextView afterView;
    final BeanFragment beanFragment;

    public BeanViewHolder(final BeanFragment beanFragment) {
        super();
        this.beanFragment = beanFragment;
    }

}
