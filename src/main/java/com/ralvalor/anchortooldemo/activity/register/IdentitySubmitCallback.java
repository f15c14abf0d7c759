/*
 * Reacts to the identity-submission reply passed in by ToastHandler. On success it continues to
 * CompleteApply; otherwise it toasts the server's tips.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ralvalor.anchortooldemo.utils.ToastHandler;

import org.json.JSONObject;

class IdentitySubmitCallback extends ToastHandler
{
    final CheckIdentityActivity activity;

    IdentitySubmitCallback(CheckIdentityActivity activity, Context context)
    {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onJsonObject(JSONObject data, String tips) {
        // optInt yields 0 when "code" is absent or not numeric, so such a reply takes the success
        // branch.
        int code = data.optInt("code");
        if (code == 0) {
            Toast.makeText(this.activity, "信息提交成功。", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this.activity, CompleteApply.class);
            this.activity.startActivity(intent);
            // Finishing closes the identity screen so Back does not return to it.
            this.activity.finish();
        } else {
            Toast.makeText(this.activity, tips, Toast.LENGTH_SHORT).show();
        }
    }
}
