package com.ralvalor.anchortooldemo.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.PhotoCropperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CroppersTest {

    /** A 200x100 picture: left half red, right half blue. */
    private static Bitmap picture(int left, int right) {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(right);
        for (int x = 0; x < 100; x++) for (int y = 0; y < 100; y++) b.setPixel(x, y, left);
        return b;
    }

    /** Started for a result as the main screen starts it: size 720, base64. */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls).putExtra("base64", true).putExtra("size", 720);
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static void touch(Activity a, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        a.onTouchEvent(MotionEvent.obtain(t, t, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Taps "crop"; returns the result as a bitmap, after checking it is a size x size JPEG. */
    private static Bitmap crop(Activity a, int sureId) {
        a.findViewById(sureId).performClick();
        ShadowActivity s = shadowOf(a);
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        byte[] jpeg = Base64.decode(s.getResultIntent().getStringExtra("base64"), Base64.DEFAULT);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap out = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(720, out.getWidth());
        assertEquals(720, out.getHeight());
        return out;
    }

    /** The whole output is near the given colour: the picture covers the crop window. */
    private static void assertAll(Bitmap out, int color) {
        for (int[] xy : new int[][]{{5, 5}, {714, 5}, {5, 714}, {714, 714}, {360, 360}}) {
            int px = out.getPixel(xy[0], xy[1]);
            assertTrue(Integer.toHexString(px), Math.abs(Color.red(px) - Color.red(color)) < 40
                    && Math.abs(Color.green(px) - Color.green(color)) < 40
                    && Math.abs(Color.blue(px) - Color.blue(color)) < 40);
        }
    }

    /** Two fingers at y 200 move from x1, x2 to x3, x4 and lift, the second first. */
    private static void pinch(Activity a, float x1, float x2, float x3, float x4) {
        touch(a, MotionEvent.ACTION_DOWN, x1, 200);
        touch(a, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), x1, 200, x2, 200);
        touch(a, MotionEvent.ACTION_MOVE, x3, 200, x4, 200);
        touch(a, MotionEvent.ACTION_POINTER_UP | (1 << 8), x3, 200, x4, 200);
        touch(a, MotionEvent.ACTION_UP, x3, 200);
    }

    private static float scale(Activity a, int pictureId) {
        float[] v = new float[9];
        ((ImageView) a.findViewById(pictureId)).getImageMatrix().getValues(v);
        return v[0];
    }

    @Test
    public void pictureCropperFillsPansZoomsAndCrops() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture(Color.RED, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().setData(Uri.fromFile(file));
        PictureCropperActivity a = start(PictureCropperActivity.class, intent);
        // Scaled (x3.2 on the 320 px wide window) and placed to cover the window: the red half.
        assertTrue(a.findViewById(R.id.picturecropper_sure).isEnabled());
        assertAll(crop(a, R.id.picturecropper_sure), Color.RED);

        // Dragged far left: on release the right edge is pulled back to the window's.
        a = start(PictureCropperActivity.class, intent);
        touch(a, MotionEvent.ACTION_DOWN, 300, 200);
        touch(a, MotionEvent.ACTION_MOVE, -300, 200);
        touch(a, MotionEvent.ACTION_UP, -300, 200);
        assertAll(crop(a, R.id.picturecropper_sure), Color.BLUE);

        // Pinched out to twice the size, then in below the window: scaled back up to cover it.
        a = start(PictureCropperActivity.class, intent);
        pinch(a, 110, 210, 60, 260);
        assertEquals(6.4f, scale(a, R.id.picturecropper_picture), 0.01f);
        pinch(a, 60, 260, 135, 185);
        assertEquals(3.2f, scale(a, R.id.picturecropper_picture), 0.01f);
        assertAll(crop(a, R.id.picturecropper_sure), Color.RED);

        a = start(PictureCropperActivity.class, intent);
        ((ViewGroup) a.findViewById(R.id.picturecropper_sure).getParent()).getChildAt(0).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getResultIntent());
        assertTrue(a.isFinishing());
    }

    @Test
    public void photoCropperTakesCameraBitmapPansZoomsAndRetakes() {
        // With no picked Uri the main screen forwards the camera's extras, "data" among them.
        PhotoCropperActivity a = start(PhotoCropperActivity.class,
                new Intent().putExtra("data", picture(Color.GREEN, Color.GREEN)));
        assertAll(crop(a, R.id.photocropper_sure), Color.GREEN);

        // A red and blue picture pinched out to twice the size, then in below the window: scaled back up to cover it.
        a = start(PhotoCropperActivity.class, new Intent().putExtra("data", picture(Color.RED, Color.BLUE)));
        pinch(a, 110, 210, 60, 260);
        assertEquals(6.4f, scale(a, R.id.photocropper_picture), 0.01f);
        pinch(a, 60, 260, 135, 185);
        assertEquals(3.2f, scale(a, R.id.photocropper_picture), 0.01f);
        // Dragged far left: on release the right edge is pulled back to the window's.
        touch(a, MotionEvent.ACTION_DOWN, 300, 200);
        touch(a, MotionEvent.ACTION_MOVE, -300, 200);
        touch(a, MotionEvent.ACTION_UP, -300, 200);
        assertAll(crop(a, R.id.photocropper_sure), Color.BLUE);

        a = start(PhotoCropperActivity.class, new Intent().putExtra("data", picture(Color.GREEN, Color.GREEN)));
        ((ViewGroup) a.findViewById(R.id.photocropper_sure).getParent()).getChildAt(0).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getResultIntent());
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture(Color.BLUE, Color.BLUE)));
        assertAll(crop(a, R.id.photocropper_sure), Color.BLUE);

        // Without "base64" the crop goes to the media store; when it cannot be stored there, no Uri comes back.
        Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
        a = Robolectric.buildActivity(PhotoCropperActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PhotoCropperActivity.class).putExtra("data", picture(Color.GREEN, Color.GREEN))).setup().get();
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.photocropper_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getResultIntent().getData());
    }

    /** A media store that stores nothing, as without storage permission. */
    public static class RefusingMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
