/*
 * Dialog button listener whose behaviour depends on the message resource chosen when the dialog
 * was built: R.string.sure only closes the dialog, and any other message first opens
 * CompleteMaterialActivity.
 */
package com.ralvalor.anchortooldemo;

import android.content.DialogInterface;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.activity.register.CompleteMaterialActivity;

class MaterialPromptListener implements DialogInterface.OnClickListener {
    final StartLiveActivity activity;
    final int messageResId;

    MaterialPromptListener(final StartLiveActivity activity, final int messageResId) {
        this.activity = activity;
        this.messageResId = messageResId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (messageResId != R.string.sure) {
            // 打开补充申请材料的页面
            activity.openActivity(CompleteMaterialActivity.class, false);
        }
        dialog.dismiss();
    }
}
