/*
 * Lets the user pan and pinch a picture inside a square crop window, then returns the cropped
 * image. onCreate decodes the Intent's image URI into an RGB_565 bitmap and posts
 * CropperReadyTask, which sizes the masks, defines cropRect, and scales and aligns the image once
 * the view has real dimensions. onTouchEvent picks the pan or zoom listener by pointer count, and
 * both listeners change the shared imageMatrix. onCrop renders the window into a size-by-size
 * bitmap and returns it either as a base64 extra or as a MediaStore image URI.
 */
package com.ralvalor.anchortooldemo.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.utils.BitmapUtil;

import java.io.IOException;

/**
 * 图片裁剪组件 功能：图片拖动、手势缩放。
 */
public class PictureCropperActivity extends Activity {
	private View topMask;
	private View bottomMask;
	ImageView picture;
	private View sureButton;

	/**
	 * Edge length in pixels of the output bitmap, taken from the "size" extra with a default of
	 * 100.
	 */
	private int size;
	/**
	 * When true, onCrop returns a base64 string extra; otherwise it inserts the image into
	 * MediaStore and returns its URI.
	 */
	private boolean base64;

	private final Bitmap.Config pixelConfig = Bitmap.Config.RGB_565;

	private Bitmap sourceBitmap;

	/**
	 * Holds where the bitmap sits in view coordinates; the touch listeners, scaleToFill and
	 * constrainImage all change it and push it back to the view.
	 */
	Matrix imageMatrix;
	private View.OnTouchListener currentTouchListener;

	private View.OnTouchListener singleTouchListener;
	private View.OnTouchListener multiTouchListener;
	/**
	 * 缩放中心点
	 */
	Point pivot;
	private Rect cropRect;

	/**
	 * 图片显示区边界对齐、占位区遮罩布局
	 */
	final void layoutMasks() {
		int width = picture.getWidth();
		// The crop window is a square as wide as the view, centred vertically. For example, a
		// 1080x1920 view gives masks 420 high and cropRect (0,420,1080,1500).
		int maskHeight = (picture.getHeight() - width) / 2;

		ViewGroup.LayoutParams params = topMask.getLayoutParams();
		params.height = maskHeight;
		topMask.setLayoutParams(params);

		params = bottomMask.getLayoutParams();
		params.height = maskHeight;
		bottomMask.setLayoutParams(params);

		cropRect = new Rect(0, maskHeight, width, maskHeight + width);
	}

	private void logDebug(String msg) {
		Log.d(getClass().getName(), msg);
	}

	/**
	 * 图片裁剪
	 * 
	 * @return 裁剪后的Bitmap
	 */
	private Bitmap cropBitmap() {
		Bitmap cropped = Bitmap.createBitmap(size, size, pixelConfig);
		Canvas canvas = new Canvas(cropped);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// 图片移至正确位置
		Matrix matrix = new Matrix(imageMatrix);
		// Shifting up by cropRect.top puts the window's top-left corner at the canvas origin.
		// Scaling then maps the window width onto size; for example, size 100 over a 1080-wide
		// window gives a factor of about 0.0926.
		matrix.postTranslate(0, -1 * cropRect.top);
		// 图片缩放
		float factor = 1f * size / cropRect.width();
		matrix.postScale(factor, factor);

		// 绘制图片到画布
		canvas.drawBitmap(sourceBitmap, matrix, paint);
		return cropped;
	}

	/**
	 * 图片数据校准<br/>
	 * 对齐边界
	 */
	final void constrainImage() {
		if (sourceBitmap != null) {
			// Pulls back any image edge that has moved inside the crop window; for example,
			// translateX 50 with cropRect.left 0 gives tx of -50. The right and bottom checks run
			// after left and top and overwrite tx or ty, so on an axis where both apply, the right
			// or bottom edge decides.
			float[] matrixValues = new float[9];
			imageMatrix.getValues(matrixValues);

			float factorX = matrixValues[0];
			float factorY = matrixValues[4];
			float translateX = matrixValues[2];
			float translateY = matrixValues[5];

			float width = sourceBitmap.getWidth() * factorX;
			float height = sourceBitmap.getHeight() * factorY;
			float right = translateX + width;
			float bottom = translateY + height;

			float tx = 0;
			float ty = 0;
			if (translateX > cropRect.left) {
				tx = cropRect.left - translateX;
			}
			if (translateY > cropRect.top) {
				ty = cropRect.top - translateY;
			}
			if (right < cropRect.right) {
				tx = cropRect.right - right;
			}
			if (bottom < cropRect.bottom) {
				ty = cropRect.bottom - bottom;
			}

			imageMatrix.postTranslate(tx, ty);
			picture.setImageMatrix(imageMatrix);
		}
	}

	/**
	 * 图片缩放
	 */
	final void scaleToFill() {
		if (sourceBitmap != null) {
			float[] matrixValues = new float[9];
			imageMatrix.getValues(matrixValues);

			float factorX = matrixValues[0];
			float factorY = matrixValues[4];
			float width = sourceBitmap.getWidth() * factorX;
			float height = sourceBitmap.getHeight() * factorY;
			float factor = 1;
			int minWidth = cropRect.width();
			int minHeight = cropRect.height();
			// Only ever enlarges. When either scaled side is smaller than the window, the larger
			// ratio is used so both sides cover it; for example, a 540x960 image over a 1080
			// square gives ratios 2 and 1.125, so the factor is 2.
			if (width < minWidth || height < minHeight) {
				factorX = minWidth / width;
				factorY = minHeight / height;
				factor = Math.max(factorX, factorY);
			}

			imageMatrix.postScale(factor, factor, pivot.x, pivot.y);
			picture.setImageMatrix(imageMatrix);
		}
	}

	/**
	 * 取消
	 */
	public void onCancel(View v) {
		logDebug("cancel");
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picturecropper_activity);

		topMask = findViewById(R.id.picturecropper_topmask);
		bottomMask = findViewById(R.id.picturecropper_bottommask);
		picture = (ImageView) this.findViewById(R.id.picturecropper_picture);
		sureButton = findViewById(R.id.picturecropper_sure);

		// Posting to the view defers this setup until after layout, when getWidth and getHeight
		// return real sizes.
		picture.post(new CropperReadyTask(this));

		singleTouchListener = new PanTouchListener(this);
		multiTouchListener = new ZoomTouchListener(this);
		currentTouchListener = singleTouchListener;
		pivot = new Point();

		// imageMatrix starts as a copy of the view's matrix; with ScaleType.MATRIX the view draws
		// using whatever matrix is set on it.
		imageMatrix = new Matrix(picture.getImageMatrix());
		picture.setScaleType(ImageView.ScaleType.MATRIX);
		// The confirm button stays disabled unless decoding produces a bitmap.
		sureButton.setEnabled(false);
		
		Intent intent = getIntent();
		if(intent != null){
			size = intent.getIntExtra("size", 100);
			base64 = intent.getBooleanExtra("base64", false);
			Uri data = intent.getData();
			try {
				sourceBitmap = BitmapUtil.decodeSampledBitmap(this,
						data, pixelConfig);
				if (sourceBitmap != null) {
					picture.setImageBitmap(sourceBitmap);
					sureButton.setEnabled(true);
				}
			} catch (IOException e) {
				// 图片解码失败
				e.printStackTrace();
			}
		}
	}

	/**
	 * 图片裁剪完成
	 */
	public void onCrop(View view) {
		logDebug("crop");
		Bitmap cropped = cropBitmap();
		Intent intent = new Intent();
		// An encoding failure is only logged, so the result is still RESULT_OK with no extra.
		if(base64){
			try {
				String data = BitmapUtil.toBase64(cropped);
				intent.putExtra("base64", data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			ContentResolver resolver = getContentResolver();
			// If the insert fails (null), the result is still RESULT_OK but has no data.
			String uriString = MediaStore.Images.Media.insertImage(resolver, cropped, "icon", "icon");
			if (uriString != null) {
				Uri uri = Uri.parse(uriString);
				intent.setData(uri);
			}
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int numPointers = event.getPointerCount();
		// Exactly two pointers route to the zoom listener; any other count, including three or
		// more, goes to the pan listener.
		if (numPointers == 2) {
			currentTouchListener = multiTouchListener;
			int action = (event.getAction()) & MotionEvent.ACTION_MASK;
			if (action == MotionEvent.ACTION_POINTER_UP) {
				// 抬起一个手指时，以另一个手指为缩放中心点
				int otherIndex = 1 & ~((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
				int px = (int) event.getX(otherIndex);
				int py = (int) event.getY(otherIndex);
				pivot.set(px, py);
			}
		} else {
			currentTouchListener = singleTouchListener;
		}
		return currentTouchListener.onTouch(picture, event);
	}
}
