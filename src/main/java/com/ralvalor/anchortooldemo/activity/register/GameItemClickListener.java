/*
 * Returns the tapped game to the caller. It indexes shownItems, the list the adapter currently
 * shows after any search filter, takes the GameDetailBD stored as that row's tag, and sends it
 * back as "selectGame" with RESULT_OK before finishing.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralvalor.anchortooldemo.bean.GameDetailBD;

class GameItemClickListener implements AdapterView.OnItemClickListener {
    final SelectGameCategoryActivity activity;

    GameItemClickListener(SelectGameCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GameDetailBD gameDetailBD =  (GameDetailBD) activity.shownItems.get(position).getTag();
        Intent intent = new Intent();
        intent.putExtra("selectGame", gameDetailBD);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
