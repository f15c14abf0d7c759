/*
 * Queues incoming broadcast JSON as pager pages and shows them one at a time. onJsonReceived
 * appends a page, and when the queue was empty it starts one delayed runnable on the main looper.
 * That runnable drops the front page every SHOW_MS until the queue is empty, then asks the
 * activity to hide the pager. Only one removal chain runs at a time, because it is started only
 * when the size becomes 1.
 */
package com.ralvalor.anchortooldemo.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.JsonCallback;
import com.ralvalor.anchortooldemo.LiveStreamingActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the fireworks broadcasts ("firebro"), shown one after another: each stays 5 s, and when
 * the last one goes the activity hides the pager.
 */
public class FireworksAdapter extends PagerAdapter implements JsonCallback {
    static final long SHOW_MS = 5000;
    private final LiveStreamingActivity activity;
    private final List<JSONObject> pages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FireworksAdapter(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    /** Takes the shown page away; the next one follows 5 s later, or the pager hides. */
    private final Runnable removeShown = new Runnable() {
        @Override
        public void run() {
            pages.remove(0);
            notifyDataSetChanged();
            if (pages.isEmpty()) {
                activity.hideFireworksPager();
            } else {
                handler.postDelayed(this, SHOW_MS);
            }
        }
    };

    @Override
    public void onJsonReceived(JSONObject json) {
        pages.add(json);
        notifyDataSetChanged();
        // A size of 1 means the queue was empty before this add, so no removal is pending. For
        // example, three messages arriving together start one timer, and the chain removes them at
        // 5, 10 and 15 s.
        if (pages.size() == 1) {
            handler.postDelayed(removeShown, SHOW_MS);
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.fireworks_item, container, false);
        ((TextView) page.findViewById(R.id.tv_fireworks)).setText(pages.get(position).optString("content"));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so removing the
     * front page really brings the next page's text into view.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
