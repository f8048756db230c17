/*
 * Checks the bitmap helpers under Robolectric: mirroring and copying, capped decoding of files and
 * assets with null for unreadable input, and the colour lookup against a built identity table and
 * a packaged inverting table.
 */
package com.selrodex.mirrorpictureeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.selrodex.mirrorpictureeffect.bitmap.BitmapLoader;
import com.selrodex.mirrorpictureeffect.bitmap.BitmapProcessing;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void flipMirrorsAndCopySurvivesTheSource() {
        // Row-major 3x2: top row red, green, blue; bottom row white, black, yellow, so a
        // horizontal flip puts blue at (0,0), a vertical one white and both yellow.
        int[] colors = { Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK, Color.YELLOW };
        Bitmap source = Bitmap.createBitmap(colors, 3, 2, Bitmap.Config.ARGB_8888);
        assertEquals(Color.BLUE, BitmapProcessing.flip(source, true, false).getPixel(0, 0));
        assertEquals(Color.WHITE, BitmapProcessing.flip(source, false, true).getPixel(0, 0));
        assertEquals(Color.YELLOW, BitmapProcessing.flip(source, true, true).getPixel(0, 0));
        Bitmap copy = BitmapProcessing.createBitmap(source);
        // Recycling the source before reading shows that the copy owns its pixels.
        source.recycle();
        assertEquals(Color.GREEN, copy.getPixel(1, 0));
    }

    @Test
    public void loaderSamplesDownToTheCapAndGivesNullForWhatItCannotRead() throws Exception {
        File photo = Photos.write(folder.getRoot(), 1000, 600);
        // 1000x600 against 300x300: sample 2 gives 500x300, still too wide, so sample 4 gives
        // 250x150.
        Bitmap capped = BitmapLoader.load(context, new int[] { 300, 300 }, photo.getPath());
        assertEquals(250, capped.getWidth());
        assertEquals(150, capped.getHeight());
        assertEquals(1000, BitmapLoader.load(context, new int[] { 1440, 1440 }, photo.getPath()).getWidth());
        assertEquals(90, BitmapLoader.loadFromAsset(context, new int[] { 100, 100 }, "frames/frame_00001.png").getWidth());
        // A missing file fails both decodes, and load returns null.
        assertNull(BitmapLoader.load(context, new int[] { 300, 300 }, new File(folder.getRoot(), "none.jpg").getPath()));
        assertNull(BitmapLoader.loadFromAsset(context, new int[] { 300, 300 }, "frames/none.png"));
    }

    private static void assertColor(int expected, int actual) {
        // Alpha must match exactly; each colour channel may be off by up to 4, because the lookup
        // keeps only 6 bits per channel.
        assertEquals(Color.alpha(expected), Color.alpha(actual));
        assertEquals(Color.red(expected), Color.red(actual), 4);
        assertEquals(Color.green(expected), Color.green(actual), 4);
        assertEquals(Color.blue(expected), Color.blue(actual), 4);
    }

    @Test
    public void lookupMapsEachColourThroughTheTableAndKeepsAlpha() {
        int[] identity = new int[512 * 512];
        for (int y = 0; y < 512; y++) {
            for (int x = 0; x < 512; x++) {
                // Entry (x, y) holds red from x inside its tile, green from y inside its tile and
                // blue from the tile index, each scaled from 0..63 to 0..255, so a lookup returns
                // the colour rounded to 64 levels.
                identity[y * 512 + x] = Color.rgb((x % 64) * 255 / 63, (y % 64) * 255 / 63, ((y / 64) * 8 + x / 64) * 255 / 63);
            }
        }
        Bitmap same = Bitmap.createBitmap(identity, 512, 512, Bitmap.Config.ARGB_8888);
        Bitmap invert = BitmapLoader.loadFromAsset(context, new int[] { 512, 512 }, "effects/effect_00004.png");
        int[] colors = { Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.rgb(128, 128, 128), Color.argb(255, 200, 100, 50) };
        Bitmap source = Bitmap.createBitmap(colors, colors.length, 1, Bitmap.Config.ARGB_8888);
        Bitmap kept = BitmapProcessing.LookupImage(context, source, same);
        Bitmap inverted = BitmapProcessing.LookupImage(context, source, invert);
        for (int i = 0; i < colors.length; i++) {
            // Example: rgb(200,100,50) gives red 50, green 25, blue 12, so tile 12 puts x at
            // 4*64+50=306 and y at 64+25=89, and the identity table returns 202, 101, 48, each
            // within 4.
            assertColor(colors[i], kept.getPixel(i, 0));
            assertColor(Color.rgb(255 - Color.red(colors[i]), 255 - Color.green(colors[i]), 255 - Color.blue(colors[i])), inverted.getPixel(i, 0));
        }
        Bitmap clear = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // A fully transparent pixel stays transparent because LookupImage keeps the source alpha.
        assertEquals(0, Color.alpha(BitmapProcessing.LookupImage(context, clear, invert).getPixel(0, 0)));
    }
}
