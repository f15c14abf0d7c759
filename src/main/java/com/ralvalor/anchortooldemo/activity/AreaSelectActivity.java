/*
 * Shows a fixed list of region names with their phone dial codes and lets the user pick one or go
 * back. onCreate inflates the layout, then finds the views, fills the list and attaches the
 * listeners in that order. Item taps go to an AreaItemClickListener, and the back icon and the
 * back key both leave with RESULT_CANCELED.
 */
package com.ralvalor.anchortooldemo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.bean.AreaBD;

public class AreaSelectActivity extends SuperActivity {

	private ImageView backButton;
	private ListView areaList;

	AreaBD[] areas;

	/**
	 * Built when the field is initialised and bound to the back icon in bindListeners.
	 */
	View.OnClickListener backListener = new BackClickListener(this);

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// A back press leaves with RESULT_CANCELED, so the caller can tell it apart from a picked
		// area.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_select);

		findViews();
		// Must run after findViews, because it sets the adapter on areaList.
		fillAreaList();
		bindListeners();
	}

	private void findViews() {

		areaList = (ListView) findViewById(R.id.lv_arealist);
		backButton = (ImageView) findViewById(R.id.iv_back);
	}

	private void fillAreaList() {

		// The array order is the display order. Codes are not unique: "+1" appears twice, so a
		// code alone does not identify an entry.
		areas = new AreaBD[] { new AreaBD("+86", "中国"), new AreaBD("+852", "香港"),
				new AreaBD("+853", "澳门"), new AreaBD("+886", "台湾"),
				new AreaBD("+61", "澳大利亚"), new AreaBD("+1", "加拿大"), new AreaBD("+33", "法国"),
				new AreaBD("+49", "德国"), new AreaBD("+39", "意大利"),
				new AreaBD("+81", "日本"), new AreaBD("+82", "韩国"),
				new AreaBD("+60", "马来西亚"), new AreaBD("+64", "新西兰"),
				new AreaBD("+31", "荷兰"), new AreaBD("+7", "俄罗斯"),
				new AreaBD("+66", "泰国"), new AreaBD("+44", "英国"),
				new AreaBD("+1", "美国"), new AreaBD("+84", "越南")
		};

		// With this constructor the row layout must be a single TextView, and each row shows the
		// AreaBD's toString() text.
		ArrayAdapter<AreaBD> adapter = new ArrayAdapter<AreaBD>(this,
				R.layout.area_item, areas);

		areaList.setAdapter(adapter);
	}

	private void bindListeners() {

		backButton.setOnClickListener(backListener);
		areaList.setOnItemClickListener(new AreaItemClickListener(this));
	}

}
