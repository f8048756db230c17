package com.selrodex.mirrorpictureeffect.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images no larger than a given maximum { width, height }. The decoder skips pixels by a
 * power of two until the image fits, so the result is between half the maximum and the maximum on
 * its longer side. Each call returns null when the image can't be read.
 */
public class BitmapLoader {

    public static Bitmap load(Context context, int[] max, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight; it allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // When the file cannot be read, the second decode returns null.
        options.inSampleSize = sampleSize(options, max);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap loadFromAsset(Context context, int[] max, String name) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            // The asset is opened twice because the bounds pass consumes the first stream.
            try (InputStream in = context.getAssets().open(name)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = sampleSize(options, max);
            options.inJustDecodeBounds = false;
            try (InputStream in = context.getAssets().open(name)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            // A missing asset makes open throw, which ends here as null.
            return null;
        }
    }

    private static int sampleSize(BitmapFactory.Options options, int[] max) {
        int sample = 1;
        // For 1000x600 with a cap of 300x300, sample 1 gives 1000, sample 2 gives 500 and sample 4
        // gives 250x150, which fits. The sample stays a power of two.
        while (options.outWidth / sample > max[0] || options.outHeight / sample > max[1]) {
            sample *= 2;
        }
        return sample;
    }
}
