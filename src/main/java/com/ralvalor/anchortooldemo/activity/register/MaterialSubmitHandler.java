/*
 * The tip is toasted for every JSON reply, and only a code of 0 opens CheckIdentityActivity and
 * finishes this form.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ralvalor.anchortooldemo.utils.ToastHandler;

import org.json.JSONObject;

/**
 * 主播资料提交结果：成功进入身份验证，失败提示服务端信息。
 */
class MaterialSubmitHandler extends ToastHandler
{
    final CompleteMaterialActivity activity;

    MaterialSubmitHandler(CompleteMaterialActivity activity, Context context)
    {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onJsonObject(JSONObject data, String tips) {
        Toast.makeText(this.activity, tips, Toast.LENGTH_SHORT).show();
        // optInt returns -1 when code is missing or not a number, so such a reply counts as a
        // failure and the form stays open.
        if (data.optInt("code", -1) == 0) {
            Intent intent = new Intent(this.activity, CheckIdentityActivity.class);
            this.activity.startActivity(intent);
            this.activity.finish();
        }
    }
}
