/*
 * Prepares images for display and upload: decodeSampledBitmap reads a content Uri down to at most
 * 1024 pixels per side, toBase64 packs a bitmap as JPEG text, and toCircle crops it to a disc with
 * a white ring. The methods are independent and keep no state. toBase64 and toCircle return null
 * for a null bitmap.
 */
package com.ralvalor.anchortooldemo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 1024;

    /**
     * Decodes a content Uri in two passes, bounds and then pixels, and ends no larger than
     * 1024x1024 with the aspect ratio kept. Returns null if the content is not an image. Throws
     * FileNotFoundException if the Uri cannot be opened.
     */
    public static Bitmap decodeSampledBitmap(Context ctx, Uri uri,
                                             Bitmap.Config config) throws IOException {

        Bitmap img;
        ContentResolver cr = ctx.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds pass uses up this stream, so a second stream is opened for the pixel pass.
        InputStream in = cr.openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int w = options.outWidth;
        int h = options.outHeight;

        int inSampleSize = 1;
        if (w > MAX_WIDTH || h > MAX_HEIGHT) {
            // Integer division gives the whole ratio of the larger overshoot: 3000x2000 gives
            // max(2, 1) = 2, while any size from 1025 to 2047 gives 1 and is left to the final
            // scale.
            inSampleSize = Math.max(w / MAX_WIDTH, h / MAX_HEIGHT);
        }

        options.inJustDecodeBounds = false;
        // The decoder rounds the ratio down to a power of two, e.g. ratio 3 samples every 2nd pixel.
        options.inSampleSize = inSampleSize;
        options.inPreferredConfig = config;
        in = cr.openInputStream(uri);
        img = BitmapFactory.decodeStream(in, null, options);
        in.close();
        if (img == null) {
            return null;
        }
        w = img.getWidth();
        h = img.getHeight();
        // Sampling alone can leave a side above the limit. In the 3000x2000 case it yields
        // 1500x1000, and the single factor min(1024/1500, 1024/1000) = 0.683 scales both sides to
        // 1024x682, dropping fractions.
        if (w > MAX_WIDTH || h > MAX_HEIGHT) {
            float wr = (float) MAX_WIDTH / w;
            float hr = (float) MAX_HEIGHT / h;
            float min = Math.min(wr, hr);
            int w2 = (int) (w * min);
            int h2 = (int) (h * min);
            // The last argument false turns off bilinear filtering for this scale.
            img = Bitmap.createScaledBitmap(img, w2, h2, false);
        }
        return img;
    }

    public static String toBase64(Bitmap bitmap) throws IOException {

        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG at quality 50; the format keeps no alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
        bos.flush();
        bos.close();

        byte[] bytes = bos.toByteArray();
        // Base64.DEFAULT wraps the output with line breaks, so the returned text contains
        // newlines.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static Bitmap toCircle(Bitmap srcBitmap) {

        if (srcBitmap == null) {
            return null;
        }
        final int srcW = srcBitmap.getWidth();
        final int srcH = srcBitmap.getHeight();
        // The output is a square of the shorter side: a 200x100 source gives a 100x100 result with
        // radius 50.
        int minW = Math.min(srcW, srcH);
        final int radius = minW / 2;

        Bitmap dstBitmap = Bitmap.createBitmap(minW, minW, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBitmap);
        Paint paint = new Paint();

        //先绘制圆形
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // The disc stops 2 pixels short of the edge. The full-size circle drawn later beneath it
        // shows only in that margin, as a 2-pixel white ring.
        canvas.drawCircle(radius, radius, radius - 2, paint);

        //在绘制原图
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Negative offsets center the source on the square and crop its overhang: for 200x100, dx
        // = -50 and dy = 0, so the middle 100 columns remain.
        float dx = (minW - srcW) / 2f;
        float dy = (minW - srcH) / 2f;
        canvas.drawBitmap(srcBitmap, dx, dy, paint);

        //最后在底层绘制一个白色圆形边框
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        canvas.drawCircle(radius, radius, radius, paint);
        return dstBitmap;
    }
}
