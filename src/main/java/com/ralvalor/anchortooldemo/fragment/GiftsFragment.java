/*
 * Shows gift records for a date range in a pull-to-refresh list that can be pulled from both ends.
 * onCreateView shows the loading text, sends the first page request, then builds the list and
 * passes giftItems to a GiftsAdapter. Replies go to a GiftsResponseHandler and pulls go to a
 * GiftsRefreshListener, and each is given this fragment. refreshData resets the range start and
 * the paging before asking again.
 */
package com.ralvalor.anchortooldemo.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.ProxyHttpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class GiftsFragment extends Fragment {
	PullToRefreshListView refreshListView;
	TextView loadingView;
	private View rootView;
	private final int viewTypeHeader = 0;
	private final int viewTypeItem = 1;
	GiftsAdapter adapter = null;
	/**
	 * Must stay above endTime and startTime, since field initializers run in order and both format
	 * calls use it.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private Date today = new Date(System.currentTimeMillis());
	/**
	 * Fixed when the fragment is built; refreshData changes only startTime.
	 */
	private String endTime = dateFormat.format(today);
	private String startTime = dateFormat.format(getMonthStartMillis());
	final int pageSize = 20;
	/**
	 * Offset sent as "start" together with nums = pageSize, so 0 asks for the first 20 records.
	 */
	int start = 0;
	int page = 0;
	boolean isLoadingMore = false;
	boolean isRefreshing = false;
	ArrayList<GiftItem> giftItems = new ArrayList<GiftItem>();
	Handler handler = new GiftsHandler(this);
	
	final void requestGiftList() {
		String url = ApiUrls.giftLogUrl();
		RequestParams rp = new RequestParams();
		rp.put("stime", startTime);
		rp.put("etime", endTime);
		rp.put("nums", pageSize);
		rp.put("start", start);
		
		ProxyHttpClient.getWithParams(url, rp, new GiftsResponseHandler(this));
	}

	private long getMonthStartMillis() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MONTH, c.get(Calendar.MONTH));
		c.set(Calendar.DATE, 1);// 设置为1号,当前日期既为本月第一天
		return c.getTimeInMillis();
	}
	
	private long getLastMonthStartMillis() {
		Calendar c = Calendar.getInstance();
		// Gives the 1st of the previous month at the current time of day; dateFormat keeps only
		// the date part.
		c.set(Calendar.MONTH, c.get(Calendar.MONTH) - 1);
		c.set(Calendar.DATE, 1);// 设置为1号,即上月第一天
		return c.getTimeInMillis();
	}

	/**
	 * Only startTime changes; endTime stays today. Resetting start and page and clearing giftItems
	 * makes the next response fill an empty list from the first record.
	 */
	public void refreshData(boolean isCurrentMonth) {
		if (isCurrentMonth) {
			startTime = dateFormat.format(getMonthStartMillis());
		} else {
			startTime = dateFormat.format(getLastMonthStartMillis());
		}
		// Needs onCreateView to have run first, because loadingView and adapter are null before
		// then.
		loadingView.setVisibility(View.VISIBLE);
		start = 0;
		page = 0;
		if (giftItems != null) {
			giftItems.clear();
			adapter.notifyDataSetChanged();
		}
		requestGiftList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.gifts_detailed_frament, container, false);
		loadingView = (TextView) rootView.findViewById(R.id.gift_loading);
		loadingView.setVisibility(View.VISIBLE);
		requestGiftList();
		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.gift_detailed_pull_refresh_list);
		refreshListView.setMode(Mode.BOTH);
		refreshListView.setOnRefreshListener(new GiftsRefreshListener(this));

		ListView mListView = refreshListView.getRefreshableView();
		mListView.setDivider(null);
		// giftItems is the list that refreshData later clears before it calls notifyDataSetChanged
		// on this adapter.
		adapter = new GiftsAdapter(this, getActivity(), giftItems);
		refreshListView.setAdapter(adapter);

		return rootView;
	}
}
