/*
 * Identity screen. The front and back buttons set isFrontSelected and open the system picker. The
 * picked image is copied into a cache file named after that side, then uploaded on an
 * ImageUploadThread while a progress dialog shows. Submit posts whichever image urls are set.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.example.anchortooldemo.R;
import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.activity.SuperActivity;
import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.ProxyHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 身份验证：选择身份证正反面照片逐张上传，再提交申请。
 */
public class CheckIdentityActivity extends SuperActivity implements View.OnClickListener {

	private static final int PICK_IMAGE_REQUEST = 1002;

	ProgressDialog progressDialog;
	boolean isFrontSelected;
	String idCardFrontUrl;
	String idCardBackUrl;
	Handler handler = new ImageUploadHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_identity);
		findViewById(R.id.bt_id_front).setOnClickListener(this);
		findViewById(R.id.bt_id_back).setOnClickListener(this);
		findViewById(R.id.bt_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_id_front:
				// The side flag must be set before picking, because onActivityResult reads it to
				// choose the file name.
				isFrontSelected = true;
				pickImage();
				break;
			case R.id.bt_id_back:
				isFrontSelected = false;
				pickImage();
				break;
			case R.id.bt_submit:
				RequestParams params = new RequestParams();
				// A side that has not been uploaded is sent as an empty string rather than left
				// out.
				params.add("front", idCardFrontUrl == null ? "" : idCardFrontUrl);
				params.add("back", idCardBackUrl == null ? "" : idCardBackUrl);
				ProxyHttpClient.post(ApiUrls.identitySubmitUrl(), params, new IdentitySubmitCallback(this, this));
				break;
			default:
				break;
		}
	}

	private void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_IMAGE_REQUEST);
	}

	/**
	 * 选中的照片复制到缓存文件后上传
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result of this request that carries a content uri continues; a
		// cancelled pick leaves everything as it was.
		if (requestCode != PICK_IMAGE_REQUEST || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		// Each side has a fixed file name, so picking the same side again overwrites the earlier
		// copy.
		File file = new File(getCacheDir(), isFrontSelected ? "id_card_front.jpg" : "id_card_back.jpg");
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(file);
			// The copy runs in 4096-byte chunks until read returns -1.
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			// Any failure while opening or copying shows the toast and skips the upload, so no
			// progress dialog appears.
			Toast.makeText(this, "上传失败，请重试。", Toast.LENGTH_SHORT).show();
			return;
		}
		progressDialog = ProgressDialog.show(this, null, getString(R.string.register_uploading));
		new ImageUploadThread(this, file).start();
	}
}
