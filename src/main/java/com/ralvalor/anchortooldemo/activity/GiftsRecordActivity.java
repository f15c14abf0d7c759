/*
 * Switches between a gifts record and a bean record, each shown in its own fragment in one
 * container, and offers a bottom popup with month choices. selectTab restyles both tabs, hides the
 * other fragment and adds the chosen one the first time or shows it later, so each fragment is
 * created once and kept. One TabClickListener handles the back, tab and "more" buttons.
 * showMorePopup dims the window to alpha 0.7, and dismissMorePopup restores 1.0 only while the
 * popup is showing.
 */
package com.ralvalor.anchortooldemo.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.fragment.BeanFragment;
import com.ralvalor.anchortooldemo.fragment.GiftsFragment;
import com.ralvalor.anchortooldemo.utils.LogUtil;

@SuppressLint("CommitTransaction")
public class GiftsRecordActivity extends SuperActivity {

	private LinearLayout backLayout;
	private TextView giftsTab, beanTab;
	private ImageButton moreButton;

	GiftsFragment giftsFragment;
	BeanFragment beanFragment;
	PopupWindow morePopup;

	/**
	 * The values passed to selectTab. Any value other than beanTabId takes the gifts branch.
	 */
	final int giftsTabId = 1, beanTabId = 2;

	boolean giftsTabShown = true;

	View.OnClickListener tabListener = new TabClickListener(this);

	void selectTab(int position) {
		LogUtil.logDebug("GiftsRecordActivity", "setSelect count:" + position);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (position) {
		case beanTabId:
			giftsTab.setBackgroundResource(R.drawable.gifts_detailed_unselected);
			giftsTab.setTextColor(getResources().getColor(
					R.color.gifts_bean_chosen));
			beanTab.setBackgroundResource(R.drawable.bean_detailed_selected);
			beanTab.setTextColor(Color.WHITE);
			// In both branches the other fragment is hidden and the chosen one is added or shown
			// in one transaction, committed once.
			if (null != giftsFragment)
				transaction.hide(giftsFragment);
			// The first bean selection creates the fragment and adds it; later selections only
			// show the kept instance, so its state survives tab switches.
			if (null == beanFragment) {
				beanFragment = new BeanFragment();
				transaction.add(R.id.fragment_layout, beanFragment).commit();
			} else
				transaction.show(beanFragment).commit();
			break;
		case giftsTabId:
		// An unknown position falls through to the gifts branch.
		default:
			giftsTab.setBackgroundResource(R.drawable.gifts_detailed_selected);
			giftsTab.setTextColor(Color.WHITE);
			beanTab.setBackgroundResource(R.drawable.bean_detailed_unselected);
			beanTab.setTextColor(getResources().getColor(
					R.color.gifts_bean_chosen));
			if (null != beanFragment)
				transaction.hide(beanFragment);
			if (null == giftsFragment) {
				giftsFragment = new GiftsFragment();
				transaction.add(R.id.fragment_layout, giftsFragment).commit();
			} else
				transaction.show(giftsFragment).commit();
			break;
		}
	}

	void showMorePopup(View parent) {

		LayoutParams attributes = getWindow().getAttributes();
		// Dims the whole activity window behind the popup. It stays dimmed until dismissMorePopup
		// resets the alpha.
		attributes.alpha = 0.7F;
		getWindow().setAttributes(attributes);

		// morePopup is set by initMorePopup in onCreate, so this relies on being called from a
		// click after onCreate.
		morePopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private void bindListeners() {

		backLayout.setOnClickListener(tabListener);
		giftsTab.setOnClickListener(tabListener);
		beanTab.setOnClickListener(tabListener);
		moreButton.setOnClickListener(tabListener);
	}

	final void dismissMorePopup() {

		// The alpha is reset only while the popup is showing, so calling this when it is already
		// closed leaves the window as it is.
		if (morePopup != null && morePopup.isShowing()) {

			LayoutParams attributes = getWindow().getAttributes();
			attributes.alpha = 1.0F;
			getWindow().setAttributes(attributes);

			morePopup.dismiss();
		}
	}

	protected void initMorePopup() {

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.gifts_record_more, null, false);
		// Full width and content height. The final true makes the popup focusable, so it takes
		// input while open.
		morePopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		TextView curMonthView = (TextView) contentView
				.findViewById(R.id.cur_month_record);
		TextView lastMonthView = (TextView) contentView
				.findViewById(R.id.last_month_record);
		TextView dismissView = (TextView) contentView
				.findViewById(R.id.record_more_dismiss);

		// The current-month, last-month and dismiss entries each get a listener bound to this
		// activity.
		curMonthView.setOnClickListener(new MonthRecordClickListener(this));
		lastMonthView
				.setOnClickListener(new LastMonthRecordClickListener(this));
		dismissView.setOnClickListener(new DismissClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gifts_record);

		backLayout = (LinearLayout) findViewById(R.id.ll_back);
		giftsTab = (TextView) findViewById(R.id.gifts_detailed);
		beanTab = (TextView) findViewById(R.id.bean_detailed);
		moreButton = (ImageButton) findViewById(R.id.gifts_record_gifts_more);
		// Selects the gifts tab first, which adds the gifts fragment before any listener can
		// switch tabs.
		selectTab(giftsTabId);

		bindListeners();
		initMorePopup();

	}

}
