/*
 * Adapts one mailbox's letters, held as a JSON array, to LetterItemView rows. The stored mailbox
 * type is passed to every bind, where it decides whether the unread marker can show. Neither
 * setter notifies the list, so callers must refresh it themselves after setLetterType or
 * setLetters.
 */
package com.ralvalor.anchortooldemo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.customview.LetterItemView;
import com.ralvalor.anchortooldemo.utils.LetterType;

import org.json.JSONArray;

/**
 * 站内信列表：一个信箱的信件（JSON 数组），每行是 LetterItemView。
 */
public class LetterAdapter extends BaseAdapter {

    private LetterType letterType = LetterType.INBOX;
    private JSONArray letters = new JSONArray();

    public void setLetterType(LetterType letterType) {
        this.letterType = letterType;
    }

    /** null 视为空列表（该信箱还没有取到数据）。 */
    public void setLetters(JSONArray letters) {
        this.letters = letters == null ? new JSONArray() : letters;
    }

    @Override
    public int getCount() {
        return letters.length();
    }

    @Override
    public Object getItem(int position) {
        // optJSONObject gives null instead of throwing when the position does not hold an object.
        return letters.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are already LetterItemView, since every row is inflated from letter_item,
        // and the cast assumes that layout's root is this class.
        LetterItemView itemView = (LetterItemView) convertView;
        if (itemView == null) {
            itemView = (LetterItemView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.letter_item, parent, false);
        }
        itemView.bindLetter(letters.optJSONObject(position), letterType);
        return itemView;
    }
}
