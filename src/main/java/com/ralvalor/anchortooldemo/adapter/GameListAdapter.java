/*
 * Feeds a sticky-header list of game labels. Each row shows a label's title, and the first
 * character of its subtitle serves both as the header id and as the section number for fast
 * scrolling. setData swaps the whole list, and a null list counts as empty. getPositionForSection
 * returns the first match, so it finds a group's start only when that group's rows are contiguous.
 */
package com.ralvalor.anchortooldemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.bean.LabelBean;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 游戏分类列表：行显示游戏名（title），吸顶分组头显示首字母（subtitle）。
 */
public class GameListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    private final LayoutInflater inflater;
    private List<LabelBean> list;

    public GameListAdapter(Context context, List<LabelBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void setData(List<LabelBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one. The game_list_item root must be a TextView,
        // because it is cast directly.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.game_list_item, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getTitle());
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.game_list_header, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getSubtitle());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the char code of the subtitle's first character; for example, subtitle
        // "W" gives 87. Subtitles must be non-empty, because charAt(0) throws otherwise.
        return list.get(position).getSubtitle().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * @param section 分组首字母（char）
     * @return 该组第一项的位置，没有该组时返回 -1
     */
    @Override
    public int getPositionForSection(int section) {
        // Scans linearly from the top and returns the first row whose subtitle starts with that
        // char; for example, section 'B' (66) over subtitles A, B, B yields 1.
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getSubtitle().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Matches getHeaderId, so a row's section number equals its header id.
        return list.get(position).getSubtitle().charAt(0);
    }
}
