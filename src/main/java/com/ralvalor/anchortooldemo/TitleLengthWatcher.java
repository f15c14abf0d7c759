/*
 * Limits the live title to 30 characters by trimming the text after each change and showing a
 * toast. onTextChanged keeps the new text, and afterTextChanged checks its length.
 */
package com.ralvalor.anchortooldemo;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.example.anchortooldemo.R;

class TitleLengthWatcher implements TextWatcher {
    private CharSequence text;
    private int selectionStart;
    private int selectionEnd;
    final StartLiveActivity activity;

    TitleLengthWatcher(final StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.text = s;

    }

    @Override
    public void afterTextChanged(Editable s) {
        selectionStart = activity.titleEdit.getSelectionStart();
        selectionEnd = activity.titleEdit.getSelectionEnd();

        if (text.length() > 30) {
            Toast.makeText(activity, R.string.title_too_long, Toast.LENGTH_SHORT).show();
            // Removes the character before the cursor, together with any selected text. For
            // example, typing a 31st character at the end gives selection 31, so delete(30, 31)
            // leaves 30 characters.
            s.delete(selectionStart - 1, selectionEnd);
            int tempSelection = selectionStart;
            // setText runs this watcher again, but with 30 characters the length check fails, so
            // it does not loop.
            activity.titleEdit.setText(s);
            activity.titleEdit.setSelection(tempSelection);
        }
    }
}
