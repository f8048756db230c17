package com.selrodex.mirrorpictureeffect.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Helpers that build bitmaps from a source without changing the source.
 */
public class BitmapProcessing {

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // true turns on filtering, which smooths the scaled pixels.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    // An independent copy, which stays usable when the source is recycled.
    public static Bitmap createBitmap(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    // Mirrors the bitmap left to right, top to bottom, or both, into a new bitmap.
    public static Bitmap flip(Bitmap bitmap, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        // The scale mirrors about the origin. createBitmap then places the mapped result back at
        // 0,0.
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * Replaces each pixel's colour by its entry in a 512x512 lookup table of 8x8 tiles of 64x64:
     * blue picks the tile, row by row, and red and green pick the column and row inside it. Each
     * channel is taken at 64 levels. Alpha is kept.
     */
    public static Bitmap LookupImage(Context context, Bitmap source, Bitmap lookup) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // lookup must be at least 512x512, or getPixels throws.
        int[] table = new int[512 * 512];
        lookup.getPixels(table, 0, 512, 0, 0, 512, 512);
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            // Each channel keeps its top six bits. For 0xFFC86432, red 200 becomes 50, green 100
            // becomes 25 and blue 50 becomes 12. That gives x = 4*64+50 = 306 and y = 1*64+25 =
            // 89.
            int red = (color >> 18) & 63;
            int green = (color >> 10) & 63;
            int blue = (color >> 2) & 63;
            int x = (blue % 8) * 64 + red;
            int y = (blue / 8) * 64 + green;
            // Alpha comes from the source pixel and colour from the table. The table's own alpha
            // is dropped.
            pixels[i] = (color & 0xff000000) | (table[y * 512 + x] & 0x00ffffff);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
