/*
 * Approximates a Gaussian blur of a bitmap with three rounds of a sliding box average. Each round
 * filters every row of a packed ARGB pixel array, then every column.
 */
package com.ralvalor.anchortooldemo.camera.util;

import android.graphics.Bitmap;

/**
 * Box blur of a bitmap, run three times horizontally and vertically (close to a Gaussian blur).
 */
public class BlurUtil {
    private BlurUtil() {
    }

    /** Returns src blurred by radius; src itself is blurred when it may be reused. */
    public static Bitmap blurBitmap(Bitmap src, int radius, boolean canReuseInBitmap) {
        // Works in place only when reuse is allowed and src is mutable. Otherwise it blurs a
        // mutable ARGB_8888 copy and leaves src untouched. A radius below 1 still returns that
        // bitmap, which may be the copy.
        Bitmap bitmap = canReuseInBitmap && src.isMutable() ? src : src.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // For rows, each line is w long with pixels 1 apart, and lines start every w. For
            // columns the roles swap: lines are h long with pixels w apart, and the result is
            // written back into pix for the next round.
            boxPass(pix, tmp, w, h, radius, 1, w);
            boxPass(tmp, pix, h, w, radius, w, 1);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each line's pixels over [i - r, i + r], edges clamped. A line starts at line *
     * lineStep and its pixels are step apart.
     */
    private static void boxPass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            for (int k = -r; k <= r; k++) {
                // Seeds the window for position 0 with indices clamped to the line; with r = 2 the
                // window is pixels 0, 0, 0, 1, 2.
                int p = in[base + Math.max(0, Math.min(len - 1, k)) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                int half = div / 2;
                // Rounds each channel's average to the nearest value by adding half the divisor;
                // for example, r = 1 and a red sum of 10 give (10 + 1) / 3 = 3.
                out[base + i * step] = (a + half) / div << 24 | (red + half) / div << 16 | (g + half) / div << 8 | (b + half) / div;
                // Slides the window one step by adding the pixel entering at i + r + 1 and
                // dropping the one leaving at i - r, both clamped, so each total stays a sum of
                // exactly 2r + 1 samples.
                int add = in[base + Math.min(len - 1, i + r + 1) * step];
                int sub = in[base + Math.max(0, i - r) * step];
                a += (add >>> 24) - (sub >>> 24);
                red += ((add >> 16) & 0xFF) - ((sub >> 16) & 0xFF);
                g += ((add >> 8) & 0xFF) - ((sub >> 8) & 0xFF);
                b += (add & 0xFF) - (sub & 0xFF);
            }
        }
    }
}
