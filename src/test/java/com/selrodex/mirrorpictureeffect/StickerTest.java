/*
 * Exercises stickers added over the editor's photo: selection by tap, moving by drag, and the
 * flip, scale-and-rotate and delete handles. It also checks that handles answer only on the
 * selected sticker when stickers overlap, and that the quote sticker's edit handle opens a colour
 * strip. Stickers are added with a tool button and a strip pick, and the newest one is taken as
 * the last child of rlphoto. Every touch goes through the activity by way of Photos.touch.
 */
package com.selrodex.mirrorpictureeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selrodex.mirrorpictureeffect.other.StickerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Opened lazily by add and shared by every sticker added within one test.
     */
    private EditActivity editor;

    private StickerView add(int tool, int position) throws Exception {
        if (editor == null) editor = Photos.openEditor(Photos.write(folder.getRoot(), 600, 400));
        Photos.click(editor, tool);
        Photos.pick(editor, position);
        RelativeLayout photo = editor.findViewById(R.id.rlphoto);
        return (StickerView) photo.getChildAt(photo.getChildCount() - 1);
    }

    /**
     * Draws the sticker into a bitmap of its own size and reads one pixel, with x and y truncated
     * to whole pixels.
     */
    private static int pixel(StickerView sticker, float x, float y) {
        Bitmap shown = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(shown));
        return shown.getPixel((int) x, (int) y);
    }

    @Test
    public void stickerIsSelectedMovedScaledRotatedFlippedAndDeleted() throws Exception {
        StickerView sticker = add(R.id.icsticker, 1);
        RectF box = sticker.getContentRect();
        assertEquals(160, box.width(), 0.5);
        // A tap inside the content selects the sticker; isFocusable serves as the selection flag
        // in these asserts.
        Photos.tap(editor, box.centerX(), box.centerY());
        assertTrue(sticker.isFocusable());
        // A tap on the photo beside it drops its focus and opens the camera panel; back closes it.
        Photos.tap(editor, 2, 2);
        assertFalse(sticker.isFocusable());
        Photos.click(editor, R.id.ivback);

        Photos.tap(editor, box.centerX(), box.centerY());
        // The sticker is selected first, so it follows the 20 by 10 drag and its centre moves by
        // 20 in x, from 160 to 180.
        Photos.drag(editor, box.centerX(), box.centerY(), box.centerX() + 20, box.centerY() + 10);
        box = sticker.getContentRect();
        assertEquals(180, box.centerX(), 0.5);

        // Flip turns the arrow from right to left.
        assertEquals(0, Color.alpha(pixel(sticker, box.left + 50, box.top + 50)));
        // The top-right corner is the flip handle. Before the flip, the point 50 in from the top
        // left is transparent; after it, that point is opaque and the point at 110 becomes
        // transparent.
        Photos.tap(editor, box.right, box.top);
        assertEquals(255, Color.alpha(pixel(sticker, box.left + 50, box.top + 50)));
        assertEquals(0, Color.alpha(pixel(sticker, box.left + 110, box.top + 50)));

        // The controller scales it by 1.25, then turns it by 45 degrees about its centre.
        Photos.drag(editor, box.right, box.bottom, box.right + 20, box.bottom + 20);
        box = sticker.getContentRect();
        assertEquals(200, box.width(), 0.5);
        // At width 200 the corner sits at offset (100, 100) from the centre, a distance of about
        // 141.4. Moving it to the same distance straight below the centre turns it by 45 degrees
        // without scaling, which gives a width of about 282.8, as for a 200 by 200 box turned 45
        // degrees.
        float reach = (float) Math.hypot(100, 100);
        Photos.drag(editor, box.right, box.bottom, box.centerX(), box.centerY() + reach);
        assertTrue(sticker.isInController(box.centerX(), box.centerY() + reach));
        assertEquals(2 * reach, sticker.getContentRect().width(), 0.5);

        // The old top-left corner, turned along with the sticker, now sits straight above the
        // centre at reach; tapping it, the delete handle, detaches the sticker from its parent.
        Photos.tap(editor, box.centerX(), box.centerY() - reach);
        assertNull(sticker.getParent());
    }

    @Test
    public void handlesCountOnlyOnTheSelectedStickerAndTheTopmostWins() throws Exception {
        StickerView below = add(R.id.icsticker, 0);
        StickerView top = add(R.id.icsticker, 1);
        RectF box = top.getContentRect();
        // A newly added sticker is not selected, so its bottom-left edit handle does not register
        // yet.
        assertFalse(top.isInEdit(box.left, box.bottom));
        // The first tap on the top-left corner selects the topmost sticker, and the one below
        // stays unselected. The second tap lands on the delete handle and removes it, after which
        // a tap at the centre reaches the sticker below.
        Photos.tap(editor, box.left, box.top);
        assertTrue(top.isFocusable());
        assertFalse(below.isFocusable());
        assertSame(editor.findViewById(R.id.rlphoto), top.getParent());
        Photos.tap(editor, box.left, box.top);
        assertNull(top.getParent());
        Photos.tap(editor, box.centerX(), box.centerY());
        assertTrue(below.isFocusable());
    }

    @Test
    public void quoteEditHandleShowsColoursThatRecolourIt() throws Exception {
        StickerView quote = add(R.id.icabc, 0);
        // Item 0 of the abc tool gives a sticker with its edit flag set, so it carries an edit
        // handle.
        assertTrue(quote.isDrawedit());
        RectF box = quote.getContentRect();
        Photos.tap(editor, box.centerX(), box.centerY());
        // Once the quote is selected, tapping its bottom-left edit handle loads a 23-item colour
        // strip into rvselect.
        Photos.tap(editor, box.left, box.bottom);
        RecyclerView strip = editor.findViewById(R.id.rvselect);
        assertEquals(23, strip.getAdapter().getItemCount());
        Photos.idle();
        // tapView sends a real touch at the item's middle through the activity, rather than
        // calling performClick as pick does; the quote must stay selected and its centre pixel
        // take item 1's colour.
        Photos.tapView(editor, strip.findViewHolderForAdapterPosition(1).itemView);
        Photos.idle();
        assertTrue(quote.isFocusable());
        assertEquals(Color.parseColor("#515A5A"), pixel(quote, box.centerX(), box.centerY()));
    }
}
