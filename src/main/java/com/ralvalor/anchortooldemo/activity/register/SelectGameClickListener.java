/*
 * Opens SelectGameCategoryActivity for a result with request code 1001, passing activity.gameList
 * as the "gameList" extra; the chooser answers with the picked game under "selectGame".
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.content.Intent;
import android.view.View;

class SelectGameClickListener implements View.OnClickListener {
    final CompleteMaterialActivity activity;

    SelectGameClickListener(CompleteMaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 主播选择了游戏，进行分类选择
        Intent intent = new Intent();
        intent.setClass(activity, SelectGameCategoryActivity.class);
        intent.putExtra("gameList", activity.gameList);
        activity.startActivityForResult(intent, 1001);
    }
}
