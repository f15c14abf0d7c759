/*
 * Lets the user move and zoom a picture under a square frame, then returns that square as a bitmap
 * with sides of outputSize pixels. The picture arrives through the intent, either as a Uri to
 * decode or as a Bitmap in the "data" extra, and a camera capture started by onCancel can replace
 * it. imageMatrix holds the picture-to-view transform. Touch events reach DragTouchListener for
 * one finger or PinchZoomTouchListener for two, and keepImageInBounds, zoomToCover and centerImage
 * adjust the matrix and push it to the view. layoutMasks must set cropRect before
 * keepImageInBounds, zoomToCover or onCrop run, since they read it.
 */
package com.ralvalor.anchortooldemo;

import android.app.Activity;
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

public class PhotoCropperActivity extends Activity {
    /**
     * RGB_565 has no alpha and uses two bytes per pixel; the same config is used both to decode
     * the source and to create the output bitmap.
     */
    private final Bitmap.Config pixelConfig = Bitmap.Config.RGB_565;

    private View topMask;
    private View bottomMask;
	private View sureButton;
    ImageView pictureView;

    /**
     * The crop square in pictureView coordinates; it stays null until layoutMasks runs.
     */
    private Rect cropRect;
    private View.OnTouchListener touchListener;
    private View.OnTouchListener dragTouchListener;
    private View.OnTouchListener pinchTouchListener;

    private Bitmap sourceBitmap;
    /**
     * Maps bitmap pixels to view coordinates. Each helper changes it with post operations and then
     * hands it to pictureView.
     */
    Matrix imageMatrix;
    /**
     * Pivot for zoomToCover. It is set to the remaining finger when one of two fingers lifts, and
     * reset to 0,0 for a new picture.
     */
    Point pinchCenter;
    /**
     * Side length in pixels of the result, taken from the "size" extra, with 100 by default.
     */
    private int outputSize;
    /**
     * From the "base64" extra: true returns the crop as a base64 string extra, false returns it as
     * a MediaStore Uri.
     */
    private boolean returnBase64;

    /**
     * The square spans the whole view width and is centred vertically, and the masks fill the
     * space above and below it. For example, a 1080 by 1920 view gives masks 420 high and cropRect
     * (0, 420, 1080, 1500).
     */
    final void layoutMasks() {
        int pictureWidth = this.pictureView.getWidth();
        int maskHeight = (this.pictureView.getHeight() - pictureWidth) / 2;
        ViewGroup.LayoutParams parameters = this.topMask.getLayoutParams();
        parameters.height = maskHeight;
        this.topMask.setLayoutParams(parameters);
        parameters = this.bottomMask.getLayoutParams();
        parameters.height = maskHeight;
        this.bottomMask.setLayoutParams(parameters);
        this.cropRect = new Rect(0, maskHeight, pictureWidth, maskHeight + pictureWidth);
    }

    private void logMessage(String log) {
        Log.d(getClass().getName(), log);
    }

    /**
     * Reuses the on-screen transform so the output shows exactly what lies inside the square,
     * scaled to outputSize. Anything outside the square lands outside the bitmap and is clipped.
     */
    private Bitmap createCroppedBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(this.outputSize, this.outputSize, this.pixelConfig);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Matrix matrix = new Matrix(this.imageMatrix);
        // Only the top offset is removed, because layoutMasks always puts the square's left edge
        // at x = 0.
        matrix.postTranslate(0.0F, (float) (-this.cropRect.top));
        // For example, a square 1080 wide with outputSize 100 gives a factor of about 0.0926.
        float factor = (((float) this.outputSize) * 1.0F) / ((float) this.cropRect.width());
        matrix.postScale(factor, factor);
        canvas.drawBitmap(this.sourceBitmap, matrix, paint);
        return bitmap;
    }

    /**
     * Slides the picture so no gap shows between its edges and the square. Here width and height
     * hold the x and y shifts, while scaledWidth and scaledHeight hold the picture's right and
     * bottom edges. Matrix indices 0, 4, 2 and 5 are the x scale, y scale, x translation and y
     * translation.
     */
    final void keepImageInBounds() {
        float width;
        float height;
        float scaledWidth;
        float scaledHeight;
        if (this.sourceBitmap != null) {
            float[] matrixValues = new float[9];
            this.imageMatrix.getValues(matrixValues);
            float scaleX = matrixValues[0];
            float scaleY = matrixValues[4];
            float transX = matrixValues[2];
            float transY = matrixValues[5];
            scaledWidth = transX + (((float) this.sourceBitmap.getWidth()) * scaleX);
            scaledHeight = transY + (((float) this.sourceBitmap.getHeight()) * scaleY);
            width = transX > ((float) this.cropRect.left) ? ((float) this.cropRect.left) - transX : 0.0F;
            height = transY > ((float) this.cropRect.top) ? ((float) this.cropRect.top) - transY : 0.0F;
            // A gap on the right replaces any left shift, so a picture narrower than the square
            // has its right edge pinned. For example, with left 0, right 1080 and the picture
            // spanning 50 to 1050, the shift is 30, not -50.
            if (scaledWidth < ((float) this.cropRect.right)) {
                width = ((float) this.cropRect.right) - scaledWidth;
            }
            if (scaledHeight < ((float) this.cropRect.bottom)) {
                height = ((float) this.cropRect.bottom) - scaledHeight;
            }
            this.imageMatrix.postTranslate(width, height);
            this.pictureView.setImageMatrix(this.imageMatrix);
        }
    }

    /**
     * Scales the picture up about pinchCenter just enough for it to cover the square in both
     * directions; a picture that already covers it gets factor 1.
     */
    final void zoomToCover() {
        if (this.sourceBitmap != null) {
            float[] matrixValues = new float[9];
            this.imageMatrix.getValues(matrixValues);
            float scaleX = matrixValues[0];
            float scaleY = matrixValues[4];
            float imageWidth = ((float) this.sourceBitmap.getWidth()) * scaleX;
            float imageHeight = ((float) this.sourceBitmap.getHeight()) * scaleY;
            int width = this.cropRect.width();
            int height = this.cropRect.height();
            float factor = 1.0F;
            if (imageWidth < ((float) width) || imageHeight < ((float) height)) {
                // The larger ratio wins so both sides are covered. For example, 800 by 600 on
                // screen against a 1080 square gives max(1.35, 1.8) = 1.8, making it 1440 by 1080.
                factor = Math.max(((float) width) / imageWidth, ((float) height) / imageHeight);
            }
            this.imageMatrix.postScale(factor, factor, (float) this.pinchCenter.x, (float) this.pinchCenter.y);
            this.pictureView.setImageMatrix(this.imageMatrix);
        }
    }

    /**
     * Adds half the free space to the current translation, so the picture ends up centred only
     * when that translation starts at 0, as after a reset and a zoom about 0,0. For example, a
     * picture 1440 wide in a view 1080 wide moves by -180.
     */
    final void centerImage() {
        if (this.sourceBitmap != null) {
            float[] matrixValues = new float[9];
            this.imageMatrix.getValues(matrixValues);
            float scaleX = matrixValues[0];
            float scaleY = matrixValues[4];
            float transX = (((float) this.pictureView.getWidth()) - (((float) this.sourceBitmap.getWidth()) * scaleX)) / 2.0F;
            float transY = (((float) this.pictureView.getHeight()) - (((float) this.sourceBitmap.getHeight()) * scaleY)) / 2.0F;
            this.imageMatrix.postTranslate(transX, transY);
            this.pictureView.setImageMatrix(this.imageMatrix);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick keeps the current picture.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 1001 is the request code that onCancel uses for the camera capture.
                case 1001:
					// A returned Uri is decoded with BitmapUtil; otherwise the picture is looked
					// for as a Bitmap in the "data" extra.
					Uri fileUri = data.getData();
                    if (fileUri != null) {
                        try {
                            this.sourceBitmap = BitmapUtil.decodeSampledBitmap(this, fileUri, this.pixelConfig);
							if (this.sourceBitmap != null) {
                            	this.pictureView.setImageBitmap(this.sourceBitmap);
                            	this.sureButton.setEnabled(true);
							}
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            this.sourceBitmap = (Bitmap) extras.getParcelable("data");
							if (this.sourceBitmap  != null) {
                            	int width = this.sourceBitmap.getWidth();
                            	int height = this.sourceBitmap.getHeight();
                        		// Keeps the aspect ratio with neither side above 1024. For
                        		// example, 2048 by 1536 gives factor 0.5 and a result of 1024 by
                        		// 768.
                        		if (width > 1024 || height > 1024) {
                            		float factor = Math.min((1024 * 1.0F) / width, (1024 * 1.0F) / height);
                            		this.sourceBitmap = Bitmap.createScaledBitmap(this.sourceBitmap, (int) (width * factor), (int) (height * factor), false);
                        		}
                            	this.pictureView.setImageBitmap(this.sourceBitmap);
								this.sureButton.setEnabled(true);
							}
                        }
                    }
                    // A new picture starts from a fresh matrix, covered and centred as at setup.
                    this.imageMatrix.reset();
                    // A pivot of 0,0 keeps the translation at 0 during zoomToCover, which
                    // centerImage relies on to place the picture in the middle.
                    this.pinchCenter.set(0, 0);
                    this.zoomToCover();
                    this.centerImage();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts a camera capture; its result returns to onActivityResult under request 1001 and
     * replaces the picture.
     */
    public void onCancel(View view) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photocropper_activity);
        this.topMask = findViewById(R.id.photocropper_topmask);
        this.bottomMask = findViewById(R.id.photocropper_bottommask);
        this.pictureView = (ImageView) findViewById(R.id.photocropper_picture);
        this.sureButton = findViewById(R.id.photocropper_sure);
        // Further setup runs from a task queued on pictureView, which runs after onCreate returns.
        this.pictureView.post(new SetupCropperRunnable(this));
        this.dragTouchListener = new DragTouchListener(this);
        this.pinchTouchListener = new PinchZoomTouchListener(this);
        // One-finger drag is the default; onTouchEvent swaps in the pinch listener while two
        // fingers are down.
        this.touchListener = this.dragTouchListener;
        this.pinchCenter = new Point();
        this.imageMatrix = new Matrix(this.pictureView.getImageMatrix());
        // MATRIX scale type makes the view draw with the matrix passed to setImageMatrix.
        this.pictureView.setScaleType(ImageView.ScaleType.MATRIX);
        // The confirm button stays disabled until a source bitmap has loaded.
        this.sureButton.setEnabled(false);
        Intent intent = getIntent();
        if (intent != null) {
            this.outputSize = intent.getIntExtra("size", 100);
            this.returnBase64 = intent.getBooleanExtra("base64", false);

			Uri fileUri = intent.getData();
			if (fileUri != null) {
				try {
					this.sourceBitmap = BitmapUtil.decodeSampledBitmap(this, fileUri, this.pixelConfig);
					if (this.sourceBitmap != null) {
						this.pictureView.setImageBitmap(this.sourceBitmap);
						this.sureButton.setEnabled(true);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					this.sourceBitmap = (Bitmap) extras.getParcelable("data");
					if (this.sourceBitmap  != null) {
						int width = this.sourceBitmap.getWidth();
						int height = this.sourceBitmap.getHeight();
						// The same 1024 cap applies here as in onActivityResult.
						if (width > 1024 || height > 1024) {
							float factor = Math.min((1024 * 1.0F) / width, (1024 * 1.0F) / height);
							this.sourceBitmap = Bitmap.createScaledBitmap(this.sourceBitmap, (int) (width * factor), (int) (height * factor), false);
						}
						this.pictureView.setImageBitmap(this.sourceBitmap);
						this.sureButton.setEnabled(true);
					}
				}
			}
        }
    }

    public void onCrop(View view) {
        this.logMessage("crop");
        Bitmap bitmap = this.createCroppedBitmap();
        Intent intent = new Intent();
        // If encoding fails, the result still comes back as RESULT_OK, just without the base64
        // extra.
        if (this.returnBase64) {
            try {
                intent.putExtra("base64", BitmapUtil.toBase64(bitmap));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Stores the crop in MediaStore with title and description "icon" and returns its Uri;
            // if the insert fails, the result has no data.
            String uriString = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "icon", "icon");
            if (uriString != null) {
                intent.setData(Uri.parse(uriString));
            }
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionInfo;
        int actionCode;
        if (event.getPointerCount() == 2) {
            this.touchListener = this.pinchTouchListener;
            actionInfo = event.getAction();
            actionCode = actionInfo & MotionEvent.ACTION_MASK;
            switch (actionCode) {
                case MotionEvent.ACTION_POINTER_UP:
                    // a finger went up: the other pointer becomes the zoom center
                    int pointerIndexNotPrimary = (~ ((0xff00 & actionInfo) >> 8)) & 1;
                    int centerX = (int) event.getX(pointerIndexNotPrimary);
                    int centerY = (int) event.getY(pointerIndexNotPrimary);
                    this.pinchCenter.set(centerX, centerY);
                    break;
                default:
                    break;
            }
        } else {
            this.touchListener = this.dragTouchListener;
        }
        // The event goes to the chosen listener as if it came from pictureView, and that
        // listener's result becomes this method's result.
        return this.touchListener.onTouch(this.pictureView, event);
    }
}
