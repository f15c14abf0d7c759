/*
 * Only onTextChanged acts: each change passes the field's whole current text to filterGames, and
 * clearing the field passes an empty string.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 搜索框输入变化时按汉字或拼音过滤游戏列表。
 */
class GameSearchWatcher implements TextWatcher {
    final SelectGameCategoryActivity activity;

    GameSearchWatcher(SelectGameCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.filterGames(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
