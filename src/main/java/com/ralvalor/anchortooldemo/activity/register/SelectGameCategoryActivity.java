/*
 * Game picker screen: builds a labelled, alphabetically sorted list from the GameListBD in the
 * "gameList" extra, filters it by Chinese characters or pinyin letters, jumps by side bar letter,
 * and returns the tapped game. sectionItems holds the full sorted list, and shownItems always
 * mirrors what the adapter displays, so item clicks find the right game after filtering.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.adapter.GameListAdapter;
import com.ralvalor.anchortooldemo.activity.SuperActivity;
import com.ralvalor.anchortooldemo.bean.GameDetailBD;
import com.ralvalor.anchortooldemo.bean.GameListBD;
import com.ralvalor.anchortooldemo.bean.LabelBean;
import com.ralvalor.anchortooldemo.customview.SideBar;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.ralvalor.anchortooldemo.utils.PinyinConverter;
import com.ralvalor.anchortooldemo.utils.TagComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SelectGameCategoryActivity extends SuperActivity implements
		View.OnClickListener, View.OnTouchListener {

	private LinearLayout backLayout;// 返回按钮
	private TextView dialogView;

	private SideBar sideBar;
	private EditText searchInput;
	private TagComparator comparator;// 游戏名称排序
	StickyListHeadersListView gameListView;// 游戏分类列表
	GameListAdapter adapter;// 游戏列表适配器
	/**
	 * Full parsed list, sorted once in loadGameList and used as the source of every filter; null
	 * when no gameList extra was passed.
	 */
	List<LabelBean> sectionItems;
	List<LabelBean> shownItems;// 当前显示的列表
	private GameListBD gameListData;

	/**
	 * Builds one LabelBean per game for the first getCnt() entries, which must not exceed the size
	 * of getGames(). Each bean carries the game as its tag and a section letter as its subtitle.
	 */
	private List<LabelBean> parseGameList(GameListBD gameListBD) {
		List<LabelBean> list = new ArrayList<LabelBean>();
		int size = gameListBD.getCnt();
		ArrayList<GameDetailBD> games = gameListBD.getGames();
		for (int i = 0; i < size; i++) {
			LabelBean labelBean = new LabelBean();
			labelBean.setTitle(games.get(i).getName());
			labelBean.setTag(games.get(i));// 用于接收点击事件监听的对象
			// The subtitle is the upper-cased first pinyin character when it is A–Z: pinyin
			// starting with "x" gives "X", while a name starting with a digit fails the match and
			// goes under "#".
			String pinyin = new PinyinConverter().toPinyin(games.get(i).getName()).substring(0, 1).toUpperCase(Locale.getDefault());
			if (pinyin.matches("[A-Z]")) {
				labelBean.setSubtitle(pinyin.toUpperCase(Locale.getDefault()));

			} else {
				labelBean.setSubtitle("#");
			}
			list.add(labelBean);
		}

		return list;
	}

	/**
	 * 初始化界面
	 */
	private void findViews() {
		backLayout = (LinearLayout) findViewById(R.id.ll_back);

		sideBar = (SideBar) findViewById(R.id.sidebar);
		dialogView = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialogView);

		searchInput = (EditText) findViewById(R.id.et_search);

		setupGameListView();

	}

	/**
	 * 根据搜索的汉字或拼音过滤显示列表
	 */
	void filterGames(String filterStr) {
		// An empty query shows all of sectionItems. Otherwise it keeps the titles accepted by
		// matchesQuery and sorts them with the shared comparator. The adapter and shownItems are
		// updated together, and tv_empty appears only when nothing matches.
		List<LabelBean> filterList = new ArrayList<LabelBean>();
		if (TextUtils.isEmpty(filterStr)) {
			filterList = sectionItems;
		} else {
			filterList.clear();
			for (LabelBean item : sectionItems) {
				String name = item.getTitle();

				if (matchesQuery(name, filterStr))
					// 判断取出的元素中是否包含关键字
					filterList.add(item);
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterList, comparator);
		adapter.setData(filterList);
		shownItems = filterList;
		if (filterList.size() == 0) {
			findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tv_empty).setVisibility(View.GONE);
		}

	}

	/**
	 * Checks the query one character at a time. A character found anywhere in the name passes.
	 * Otherwise it must appear in the pinyin after the previous pinyin match, and the pinyin is
	 * cut just past that match. With pinyin "abcd", query "bd" matches: b leaves "cd", then d is
	 * found. Query "db" fails: d leaves "", so b is not found. An empty query returns false.
	 */
	private boolean matchesQuery(String string, String query) {
		boolean matchTag = false;
		String spell = new PinyinConverter().toPinyin(string);
		String queryLetter;
		for (int i = 0; i < query.length(); i++) {
			queryLetter = query.substring(i, i + 1);
			if (string.contains(queryLetter)) {
				if (i == query.length() - 1)
					return true;
				continue;
			}
			if (spell.contains(queryLetter)) {
				spell = spell.substring(spell.indexOf(queryLetter) + 1,
						spell.length());
				if (i == query.length() - 1)
					return true;
				continue;
			}
			return false;
		}
		return matchTag;
	}

	/**
	 * 初始化游戏列表控件
	 */
	private void setupGameListView() {// 初始化

		gameListView = (StickyListHeadersListView) findViewById(R.id.country_lvcountry);
		gameListView.setDrawingListUnderStickyHeader(true);
		gameListView.setAreHeadersSticky(true);
		gameListView.setStickyHeaderTopOffset(-10);
		gameListView.setFastScrollEnabled(true);
		gameListView.setFastScrollAlwaysVisible(true);
		gameListView.setFastScrollEnabled(false);
		gameListView.setVerticalScrollBarEnabled(false);
		gameListView.requestFocus();
	}

	/**
	 * 加载游戏列表以及A-Z分类
	 */
	private void loadGameList() {
		// Created here so the initial sort and every later filterGames call use the same
		// comparator; filterGames therefore depends on loadGameList having run.
		comparator = new TagComparator();
		// Without a gameList (missing or null extra), sectionItems stays null and is passed to the
		// adapter as is.
		if (getIntent().getSerializableExtra("gameList") != null) {
			gameListData = (GameListBD) getIntent().getSerializableExtra("gameList");
			sectionItems = parseGameList(gameListData);

			/**
			 * a-z排序类
			 */
			Collections.sort(sectionItems, comparator);
		}
		// 游戏分类适配器
		adapter = new GameListAdapter(this, sectionItems);
		gameListView.setAdapter(adapter);
		shownItems = sectionItems;
	}

	/**
	 * 设置事件回调代码
	 */
	private void bindListeners() {
		backLayout.setOnClickListener(this);
		sideBar.setOnTouchingLetterChangedListener(new LetterSideBarListener(this));
		gameListView.setOnItemClickListener(new GameItemClickListener(this));
		searchInput.addTextChangedListener(new GameSearchWatcher(
				this));
	}

	/**
	 * 事件回调
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_back:// 返回
				finish();
				break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_game_category);
		// bindListeners needs the views from findViews, and loadGameList needs the list view set
		// up there.
		findViews();
		loadGameList();
		bindListeners();

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false never consumes the touch, so the view's default handling still runs.
		return false;
	}
}
