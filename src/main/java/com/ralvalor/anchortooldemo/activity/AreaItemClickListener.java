/*
 * Returns the list entry the user tapped to whoever started AreaSelectActivity. The tapped
 * position indexes activity.areas, and that AreaBD goes back as the "selectArea" extra with
 * RESULT_OK before the activity finishes.
 */
package com.ralvalor.anchortooldemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralvalor.anchortooldemo.bean.AreaBD;

class AreaItemClickListener implements AdapterView.OnItemClickListener {
	final AreaSelectActivity activity;

	AreaItemClickListener(AreaSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AreaBD area = activity.areas[position];
		Intent intent = new Intent();
		// AreaBD must be Serializable or Parcelable for this putExtra overload to compile.
		intent.putExtra("selectArea", area);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
