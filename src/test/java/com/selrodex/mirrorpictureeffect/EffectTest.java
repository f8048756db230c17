/*
 * Checks the editor's effect strip on a generated two-colour photo. Opening the strip lists 26
 * items, and picking item 3 is expected to invert the colours of each grid piece. Picking item 0
 * puts back the very bitmaps shown before, and the random button changes both pieces. Each test
 * opens its own editor on a 600 by 400 photo in a temporary folder and reads the pieces through
 * Photos.piece.
 */
package com.selrodex.mirrorpictureeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Subtracts each channel from 255 and drops alpha, so LEFT (200, 100, 50) becomes (55, 155,
     * 205), the colour an inverting effect should give.
     */
    private static int inverted(int color) {
        return Color.rgb(255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
    }

    @Test
    public void effectFiltersEveryPieceAndEffectOneRestoresThem() throws Exception {
        EditActivity editor = Photos.openEditor(Photos.write(folder.getRoot(), 600, 400));
        // Keeps references to the unfiltered bitmaps so the last assertion can test identity, not
        // just equal pixels.
        Bitmap left = Photos.piece(editor, 1), right = Photos.piece(editor, 2);
        Photos.click(editor, R.id.iceffect);
        assertEquals(26, ((RecyclerView) editor.findViewById(R.id.rvselect)).getAdapter().getItemCount());
        Photos.pick(editor, 3);
        // Samples column 0 of the middle row, where piece 1 shows the left colour and piece 2 the
        // right one; a tolerance of 4 per channel allows for rounding in the filter.
        int y = left.getHeight() / 2;
        int filteredLeft = Photos.piece(editor, 1).getPixel(0, y);
        int filteredRight = Photos.piece(editor, 2).getPixel(0, y);
        assertEquals(Color.red(inverted(Photos.LEFT)), Color.red(filteredLeft), 4);
        assertEquals(Color.blue(inverted(Photos.LEFT)), Color.blue(filteredLeft), 4);
        assertEquals(Color.red(inverted(Photos.RIGHT)), Color.red(filteredRight), 4);
        Photos.pick(editor, 0);
        // Reference equality: effect 0 must reuse the original bitmaps rather than hand back a
        // filtered copy.
        assertTrue(Photos.piece(editor, 1) == left && Photos.piece(editor, 2) == right);
    }

    @Test
    public void randomFiltersEachPiece() throws Exception {
        EditActivity editor = Photos.openEditor(Photos.write(folder.getRoot(), 600, 400));
        Bitmap left = Photos.piece(editor, 1), right = Photos.piece(editor, 2);
        Photos.click(editor, R.id.icrandom);
        // sameAs compares size, config and pixels, so this fails only if the random filter leaves
        // a piece unchanged pixel for pixel.
        assertFalse(Photos.piece(editor, 1).sameAs(left));
        assertFalse(Photos.piece(editor, 2).sameAs(right));
    }
}
