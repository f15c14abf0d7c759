/*
 * Receives ImageUploadThread's outcome on the handler's thread: what 0 means the upload failed,
 * and what 1 carries the raw response text. It records the returned file path for whichever
 * ID-card side is selected. It dismisses the progress dialog on each handled path.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class ImageUploadHandler extends Handler
{
    final CheckIdentityActivity activity;

    ImageUploadHandler(CheckIdentityActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Toast.makeText(this.activity, "上传失败，请重试。", Toast.LENGTH_SHORT).show();
                this.activity.progressDialog.dismiss();
                break;
            case 1:
                String response = (String)msg.obj;
                try {
                    JSONObject data = new JSONObject(response);
                    int code = data.getInt("code");
                    if (code == 0) {
                        JSONObject res = data.getJSONObject("data");
                        // isFrontSelected is read when the reply arrives, not when the upload
                        // began, so the side selected at that moment receives the path.
                        if (this.activity.isFrontSelected) {
                            this.activity.idCardFrontUrl = res.optString("file");
                        } else {
                            this.activity.idCardBackUrl = res.optString("file");
                        }
                        Toast.makeText(this.activity, "上传成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this.activity, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                    // The dialog is dismissed both for code 0 and for any other code.
                    this.activity.progressDialog.dismiss();
                } catch (JSONException ex) {
                    // Malformed JSON or a missing "code" or "data" fails the upload the same way.
                    ex.printStackTrace();
                    Toast.makeText(this.activity, "上传失败", Toast.LENGTH_SHORT).show();
                    this.activity.progressDialog.dismiss();
                }
                break;
            // Other what values leave the dialog showing.
            default:
                break;
        }
    }
}
