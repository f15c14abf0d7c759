/*
 * A centred text label for a tab whose colour follows its selected state: orange when selected,
 * dark grey otherwise.
 */
package com.ralvalor.anchortooldemo.customview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TabHost 的文字标签，选中时文字变色。
 */
public class TextTabView extends TextView {

    public TextTabView(Context context, String label) {
        super(context);
        setText(label);
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        // Goes through the override below to apply the initial unselected colour.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTextColor(selected ? Color.rgb(0xFF, 0x66, 0x00) : Color.DKGRAY);
    }
}
