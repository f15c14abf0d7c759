/*
 * Lists private letters in inbox and outbox tabs, with pull-to-refresh, paging when the last row
 * is visible, and a long-press menu to delete, refuse or accept. letters caches one JSONArray per
 * type. addLetters either appends a page to that array or replaces it, and refreshList points the
 * adapter at the array of the current type. page, maxPage and refreshing are shared state. A
 * pull-down, a resume or a tab change sets page to 1 with refreshing true, while reaching the last
 * row moves to the next page with refreshing false. requestLetters passes the type and flag as
 * they are at call time to LetterFetchHandler.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;

import com.example.anchortooldemo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.adapter.LetterAdapter;
import com.ralvalor.anchortooldemo.customview.LetterItemView;
import com.ralvalor.anchortooldemo.customview.LoadingReloadListener;
import com.ralvalor.anchortooldemo.customview.LoadingView;
import com.ralvalor.anchortooldemo.customview.TextTabView;
import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.LetterState;
import com.ralvalor.anchortooldemo.utils.LetterType;
import com.ralvalor.anchortooldemo.utils.ProxyHttpClient;
import com.ralvalor.anchortooldemo.utils.ReadState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LetterActivity extends SuperActivity implements
		AdapterView.OnItemClickListener, TabHost.OnTabChangeListener,
		PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener<ListView>,
		LoadingReloadListener {

	LoadingView loadingView;
	private TabHost tabHost;

	private PullToRefreshListView letterList;
	private LetterAdapter adapter;

	private Map<LetterType, JSONArray> letters;
	private LetterType currentType;
	/**
	 * 1-based number of the page to request next.
	 */
	private int page;
	private boolean refreshing;
	/**
	 * Last page that may be requested. It starts at 1 and is compared with page in
	 * onLastItemVisible.
	 */
	int maxPage;

	private View writeButton;

	/**
	 * Collects the date keys, sorts them with DateOrderComparator and reverses the result, so the
	 * key that the comparator puts last comes first.
	 */
	private Iterator<String> sortDates(final Iterator<String> dateIterator) {

		List<String> dateList = new ArrayList<String>();
		while (dateIterator.hasNext()) {
			dateList.add(dateIterator.next());
		}

		Collections.sort(dateList, new DateOrderComparator(this));
		Collections.reverse(dateList);
		Log.d("LETTER", "order date: " + dateList.toString());

		return dateList.iterator();
	}

	final void addLetters(final LetterType type, final JSONObject responseData,
			final boolean refresh) {

		JSONArray list;
		// A next page is appended to the type's existing array; a refresh replaces it by a new one.
		if (letters.containsKey(type) && !refresh) {

			list = letters.get(type);
		} else {

			// The new array replaces the old one before the empty check, so an empty refresh
			// response leaves the tab empty rather than keeping old letters.
			list = new JSONArray();
			letters.put(type, list);
		}
		// length() is the number of date keys, not the number of letters.
		if (responseData.length() == 0)
			return;

		JSONObject letter;
		try {
			Iterator<String> dateIterator = responseData.keys();
			dateIterator = sortDates(dateIterator);
			while (dateIterator.hasNext()) {
				String date = dateIterator.next();
				JSONArray group = responseData.getJSONArray(date);
				int size = group.length();
				for (int i = 0; i < size; i++) {
					letter = group.getJSONObject(i);
					// Each letter object gets its group's date key as "date", so rows keep the
					// date after the groups are flattened into one list.
					letter.put("date", date);
					list.put(letter);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void deleteLetter(final String id) {

		Log.d("LETTER", "delete letter");
		String url = ApiUrls.letterDeleteUrl();
		RequestParams params = new RequestParams();
		// "rf" comes from the current tab's type, so the delete goes to the list that is on
		// screen.
		params.add("rf", String.valueOf(currentType.getRf()));
		params.add("id", id);
		ProxyHttpClient.post(url, params, new DeleteResponseHandler(this, this));
	}

	/**
	 * Serves both refuse and accept; optType is the LetterState value sent as "type".
	 */
	private void rejectLetter(final String uid, final int optType) {

		Log.d("LETTER", "reject letter");

		String url = ApiUrls.letterSetUrl();
		RequestParams params = new RequestParams();
		params.add("uid", uid);
		params.add("type", String.valueOf(optType));
		ProxyHttpClient.post(url, params, new RejectResponseHandler(this, this));
	}

	private void openLetter(JSONObject letter) {

		try {
			// Sets the read state on the object the adapter returned, so the cached entry reads as
			// read without a reload.
			letter.put("readtype", ReadState.READ.getType());
			int id = letter.getInt("id");
			Log.d("LETTER", "read letter: " + id);

			Intent intent = new Intent(this, LetterReadingActivity.class);
			intent.putExtra("letter_id", id);
			intent.putExtra("letter_type", currentType.getType());
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setupTabsAndList() {

		letters = new HashMap<LetterType, JSONArray>();
		currentType = LetterType.INBOX;
		page = 1;
		maxPage = 1;
		// Starts as a refresh, so the first response replaces any array rather than appending to
		// it.
		refreshing = true;

		tabHost.setup();
		tabHost.addTab(tabHost
				.newTabSpec(LetterType.INBOX.getType())
				.setIndicator(
						new TextTabView(this, getString(R.string.letter_inbox)))
				.setContent(letterList.getId()));
		tabHost.addTab(tabHost
				.newTabSpec(LetterType.OUTBOX.getType())
				.setIndicator(
						new TextTabView(this, getString(R.string.letter_outbox)))
				.setContent(letterList.getId()));
		tabHost.setOnTabChangedListener(this);
		tabHost.setCurrentTabByTag(currentType.getType());

		letterList.setVisibility(View.VISIBLE);
		adapter = new LetterAdapter();
		letterList.setAdapter(adapter);
		letterList.setOnItemClickListener(this);
		letterList.setOnRefreshListener(this);
		letterList.setOnLastItemVisibleListener(this);
		// Registered on the inner ListView, so long presses deliver an AdapterContextMenuInfo with
		// a row position.
		registerForContextMenu(letterList.getRefreshableView());

		loadingView.setOnReloadingListener(this);
		// Only the loading state is shown here; the first request is made in onResume.
		loadingView.showLoading();
	}

	final void requestLetters() {
		Log.d("LETTER", "request letter list");

		// Copies the current type and flag, so the handler gets the values as they were when the
		// request was made.
		LetterType type = currentType;
		boolean isRefresh = refreshing;

		String url = getLetterUrl();
		RequestParams params = new RequestParams();
		params.add("page", String.valueOf(page));
		ProxyHttpClient.post(url, params, new LetterFetchHandler(this, this,
				type, isRefresh));
	}

	final void refreshList() {

		Log.d("LETTER", "update list");
		// Returns null for a type that has never been loaded, and that null is passed to the
		// adapter as it is.
		JSONArray list = letters.get(currentType);
		adapter.setLetterType(currentType);
		adapter.setLetters(list);
		adapter.notifyDataSetChanged();
	}

	final void onRefreshComplete() {
		Log.d("LETTER", "refresh complete");
		letterList.onRefreshComplete();
	}

	private String getLetterUrl() {

		return currentType == LetterType.INBOX ? ApiUrls.letterInboxUrl()
				: ApiUrls.letterOutboxUrl();
	}

	// last item visible: load the next page if there is one
	@Override
	public void onLastItemVisible() {
		Log.d("LETTER", "on refresh up");

		// page rises before the check. With maxPage 3 and page 3 it becomes 4 and no request is
		// sent; a later pull-down, resume or tab change resets it to 1.
		page++;
		if (page > maxPage) {
			Log.d("LETTER", "max page");

			// A delay of 0 still posts the runnable, so it runs after this callback returns.
			letterList.postDelayed(new MaxPageRunnable(this), 0);
		} else {

			// false makes addLetters append this page to the cached array.
			refreshing = false;
			requestLetters();
		}
	}

	// pulled down: reload from the first page
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.d("LETTER", "on refresh down");

		refreshing = true;
		page = 1;
		requestLetters();
	}

	@Override
	public void onReload(LoadingView view) {

		// Retries with the current page and flag as they stand, without resetting them.
		view.showLoading();
		requestLetters();
	}

	public void onBack(View v) {
		finish();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Positions include the header views added by the pull-to-refresh list. With one header,
		// position 3 is adapter item 2.
		int offset = letterList.getRefreshableView()
				.getHeaderViewsCount();
		int position = info.position - offset;
		JSONObject letter = (JSONObject) adapter.getItem(position);

		try {
			switch (item.getItemId()) {
			case R.id.letter_op_menu_delete:
				deleteLetter(letter.getString("id"));
				break;
			case R.id.letter_op_menu_reject:
				rejectLetter(letter.getString("uid"), LetterState.REFUSE.getType());
				break;
			case R.id.letter_op_menu_receive:
				rejectLetter(letter.getString("uid"), LetterState.RECEIVE.getType());
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Returns true for every item, including unknown ones, so the selection is always treated
		// as handled.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.letter_activity);

		loadingView = (LoadingView) findViewById(R.id.letter_loading);
		tabHost = (TabHost) findViewById(R.id.letter_tabhost);
		letterList = (PullToRefreshListView) findViewById(R.id.letter_list);
		writeButton = findViewById(R.id.letter_write);

		setupTabsAndList();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.letter_op_menu, menu);

		int offset = letterList.getRefreshableView()
				.getHeaderViewsCount();
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position - offset;
		JSONObject letter = (JSONObject) adapter.getItem(position);

		try {
			MenuItem rejectItem = menu.findItem(R.id.letter_op_menu_reject);
			MenuItem receiveItem = menu.findItem(R.id.letter_op_menu_receive);
			// Outbox letters can only be deleted.
			if (currentType == LetterType.OUTBOX) {
				rejectItem.setVisible(false);
				receiveItem.setVisible(false);
			} else {
				// An inbox letter shows whichever action undoes its "refuse" state. If the key is
				// missing, the exception is caught and both items keep their menu defaults.
				boolean refuse = letter.getBoolean("refuse");
				receiveItem.setVisible(refuse);
				rejectItem.setVisible(!refuse);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d("LETTER", "on item click: " + position);
		int offset = letterList.getRefreshableView()
				.getHeaderViewsCount();
		// Same header offset as in the context menu.
		position -= offset;
		JSONObject letter = (JSONObject) adapter.getItem(position);
		openLetter(letter);

		((LetterItemView) view).markAsRead();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, including first start, so this is also where the first request is
		// made. It picks up changes made in the reading or sending screens, reloading from the first
		// page so that pages already shown are not appended again.
		refreshing = true;
		page = 1;
		// Every resume, including the first start, reloads the current tab from page 1.
		requestLetters();
	}

	@Override
	public void onTabChanged(String tabId) {
		Log.d("LETTER", "on tab changed: " + tabId);

		// Maps the tab tag back to its LetterType, since each tag was created from getType().
		currentType = LetterType.getByType(tabId);
		page = 1;
		// Shows any cached letters for the new tab at once; the request that follows replaces them
		// with a fresh first page.
		refreshList();

		refreshing = true;
		requestLetters();
	}

	public void onWrite(View v) {

		startActivity(new Intent(this, LetterSendActivity.class));
	}
}
