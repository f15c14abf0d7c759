/*
 * Shows the anchor's bean log for a date range in a pull-to-refresh list that can be pulled from
 * both ends. onCreateView shows the loading text and sends the first page request before it wires
 * up the list. The reply goes to a BeanResponseHandler that holds this fragment, and pulls go to a
 * BeanRefreshListener. refreshData moves the range start between this month and last month, resets
 * paging, empties the list and asks again.
 */
package com.ralvalor.anchortooldemo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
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
import java.util.List;

public class BeanFragment extends Fragment {

	PullToRefreshListView refreshListView;
	TextView loadingView;

	BeanAdapter adapter = null;
	private Context context;
	List<BeanLogEntry> beanList;
	
	/**
	 * Declared above endTime and startTime because field initializers run in textual order, and
	 * both format calls need it to be non-null.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private Date today = new Date(System.currentTimeMillis());
	/**
	 * Computed once, when the fragment is built, so the range end stays on that day for this
	 * instance.
	 */
	private String endTime = dateFormat.format(today);
	private String startTime = dateFormat.format(getMonthStartMillis());
	
	boolean isRefreshing;
	boolean isLoadingMore;
	BeanLogParser helper = null;
	List<BeanLogEntry> beans = new ArrayList<BeanLogEntry>();
	final int pageSize = 20;
	/**
	 * Record offset sent as "start"; refreshData puts it and page back to 0.
	 */
	int start = 0;
	int page = 0;
	private boolean firstLoad = true;

	@Override
	public void onAttach(Activity activity) {
		context = getActivity();
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.bean_detailed_fragment, container, false);
		loadingView = (TextView)rootView.findViewById(R.id.bean_loading);
		loadingView.setVisibility(View.VISIBLE);
		requestBeanList();
		refreshListView = (PullToRefreshListView)rootView.findViewById(R.id.bean_detailed_pull_refresh_list);
		refreshListView.setMode(Mode.BOTH);
		refreshListView.setOnRefreshListener(new BeanRefreshListener(this));
		ListView mListView = refreshListView.getRefreshableView();
		mListView.setDivider(null);
		adapter = new BeanAdapter(this, context);
		mListView.setAdapter(adapter);

		return rootView;
	}

	/**
	 * Asks the bean-log endpoint for one page: stime and etime bound the dates, nums is pageSize
	 * and start is the offset. With start 0 it asks for records 0 to 19, and with start 20 it asks
	 * for the next twenty.
	 */
	public void requestBeanList() {
		String url = ApiUrls.beanLogUrl();
		RequestParams rp = new RequestParams();
		rp.put("stime", startTime);
		rp.put("etime", endTime);
		rp.put("nums", pageSize);
		rp.put("start", start);
		
		ProxyHttpClient.getWithParams(url, rp, new BeanResponseHandler(this));
	}
	
	/**
	 * Only the day moves to the 1st and the time of day stays as now; dateFormat drops the time,
	 * so the result formats as this month's first day.
	 */
	private long getMonthStartMillis() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MONTH, c.get(Calendar.MONTH));
		c.set(Calendar.DATE, 1);// 设置为1号,当前日期既为本月第一天
		return c.getTimeInMillis();
	}
	
	private long getLastMonthStartMillis() {
		Calendar c = Calendar.getInstance();
		// In January, MONTH - 1 is -1, which the lenient Calendar rolls to December of the
		// previous year; DATE is then set to the 1st, as for the gift list.
		c.set(Calendar.MONTH, c.get(Calendar.MONTH) - 1);
		c.set(Calendar.DATE, 1);
		return c.getTimeInMillis();
	}
	
	/**
	 * Needs onCreateView to have run, since it uses loadingView and adapter. endTime is left
	 * alone, so the last-month choice spans from last month's 1st up to the day the fragment was
	 * created.
	 */
	public void refreshData(boolean isCurrentMonth) {
		if (isCurrentMonth) {
			startTime = dateFormat.format(getMonthStartMillis());
		} else {
			startTime = dateFormat.format(getLastMonthStartMillis());
		}
		loadingView.setVisibility(View.VISIBLE);
		start = 0;
		page = 0;
		if (beans != null) {
			beans.clear();
			adapter.notifyDataSetChanged();
		}
		requestBeanList();
	}
}
