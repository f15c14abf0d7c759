/*
 * Flips camera preview frames in place. The luma plane and the half-height interleaved chroma
 * plane are handled separately, so each keeps its layout.
 */
package com.ralvalor.anchortooldemo.camera.util;

/**
 * Mirrors camera preview frames in place.
 */
public class CameraUtil {
    private CameraUtil() {
    }

    /**
     * Mirrors an NV21 frame (width x height luma, then interleaved V/U at half size): orientation 0
     * (landscape) swaps left and right within each row; 1 (portrait, frame turned a quarter) swaps
     * the rows top to bottom.
     */
    public static void reverseYUV420(byte[] data, int width, int height, int orientation) {
        if (orientation == 0) {
            for (int y = 0; y < height; y++) {
                // Each luma row is reversed byte by byte. Each chroma row of width bytes holds
                // width / 2 V/U pairs, which are reversed as two-byte units so V stays before U.
                reverse(data, y * width, width, 1);
            }
            for (int y = 0; y < height / 2; y++) {
                reverse(data, width * height + y * width, width / 2, 2);
            }
        } else {
            // Luma has height rows and chroma has height / 2 rows, both width bytes wide. For
            // example, a 640 x 480 frame swaps 480 luma rows from offset 0 and 240 chroma rows
            // from offset 307200.
            swapRows(data, 0, width, height);
            swapRows(data, width * height, width, height / 2);
        }
    }

    /** Reverses count items of size bytes from offset. */
    private static void reverse(byte[] data, int offset, int count, int size) {
        for (int i = 0, j = count - 1; i < j; i++, j--) {
            for (int k = 0; k < size; k++) {
                byte t = data[offset + i * size + k];
                data[offset + i * size + k] = data[offset + j * size + k];
                data[offset + j * size + k] = t;
            }
        }
    }

    private static void swapRows(byte[] data, int offset, int width, int rows) {
        byte[] row = new byte[width];
        // Swaps row i with row rows - 1 - i through a one-row buffer; with an odd count the middle
        // row stays put.
        for (int i = 0, j = rows - 1; i < j; i++, j--) {
            System.arraycopy(data, offset + i * width, row, 0, width);
            System.arraycopy(data, offset + j * width, data, offset + i * width, width);
            System.arraycopy(row, 0, data, offset + j * width, width);
        }
    }
}
