/*
 * Covers the text panel. Typing fills the preview, and the font, colour, alignment and shadow
 * buttons restyle it; Done then adds one StickerView that holds those settings. A second test
 * reopens an existing text sticker, first by a double tap and then by its bottom-left handle. It
 * checks that each Done rewrites that same sticker instead of adding another.
 */
package com.selrodex.mirrorpictureeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrodex.mirrorpictureeffect.other.StickerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Opened by addText on first use or directly by a test, and shared within one test.
     */
    private EditActivity editor;

    /**
     * Counts only the StickerView children of rlphoto, skipping any other child views.
     */
    private int stickers() {
        RelativeLayout photo = editor.findViewById(R.id.rlphoto);
        int count = 0;
        for (int i = 0; i < photo.getChildCount(); i++) {
            if (photo.getChildAt(i) instanceof StickerView) count++;
        }
        return count;
    }

    /**
     * Adds a text sticker with colour item 2, one alignment click and the shadow on, so the
     * reopened panel can be checked against these settings.
     */
    private StickerView addText(String text) throws Exception {
        if (editor == null) editor = Photos.openEditor(Photos.write(folder.getRoot(), 600, 400));
        Photos.click(editor, R.id.ictext);
        ((EditText) editor.findViewById(R.id.edtext)).setText(text);
        Photos.click(editor, R.id.ivchangecolor);
        // Picks from rvtext, the text panel's own strip, not rvselect.
        Photos.pick(editor, R.id.rvtext, 2);
        Photos.click(editor, R.id.ivalign);
        Photos.click(editor, R.id.ivcircle);
        Photos.click(editor, R.id.ivdone);
        RelativeLayout photo = editor.findViewById(R.id.rlphoto);
        return (StickerView) photo.getChildAt(photo.getChildCount() - 1);
    }

    @Test
    public void textPanelPreviewsTextFontColourAlignmentAndShadowThenDoneAddsOneSticker() throws Exception {
        editor = Photos.openEditor(Photos.write(folder.getRoot(), 600, 400));
        TextView preview = editor.findViewById(R.id.afltext);
        Photos.click(editor, R.id.ictext);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rltext).getVisibility());
        ((EditText) editor.findViewById(R.id.edtext)).setText("Hello");
        assertEquals("Hello", preview.getText().toString());
        Typeface before = preview.getTypeface();
        Photos.click(editor, R.id.ivchangefont);
        // Font item 1 must change the preview's typeface; the finished sticker reports
        // fonts/Roboto-Light.ttf as its font.
        Photos.pick(editor, R.id.rvtext, 1);
        assertNotSame(before, preview.getTypeface());
        Photos.click(editor, R.id.ivchangecolor);
        Photos.pick(editor, R.id.rvtext, 2);
        assertEquals(Color.parseColor("#AAB7B8"), preview.getCurrentTextColor());
        // Each ivalign click moves to the next gravity: left, then right, then centre. The mask
        // checks only that the expected gravity's bits are set, whatever other bits the preview
        // carries.
        int[] cycle = { Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER };
        for (int gravity : cycle) {
            Photos.click(editor, R.id.ivalign);
            assertEquals(gravity, preview.getGravity() & gravity);
        }
        // ivcircle toggles the shadow: radius 1.6 when on, 0 when off.
        Photos.click(editor, R.id.ivcircle);
        assertEquals(1.6f, preview.getShadowRadius(), 0.01);
        Photos.click(editor, R.id.ivcircle);
        assertEquals(0f, preview.getShadowRadius(), 0.01);
        // A fourth align click and the shadow turned back on give the values that the sticker
        // stores: align 2 and circle 1.
        Photos.click(editor, R.id.ivalign);
        Photos.click(editor, R.id.ivcircle);
        Photos.click(editor, R.id.ivdone);

        // Done hides the panel and adds exactly one sticker.
        assertEquals(View.GONE, editor.findViewById(R.id.rltext).getVisibility());
        assertEquals(1, stickers());
        RelativeLayout photo = editor.findViewById(R.id.rlphoto);
        StickerView sticker = (StickerView) photo.getChildAt(photo.getChildCount() - 1);
        assertEquals("Hello", sticker.getText());
        // The sticker keeps its colour and font as strings.
        assertEquals("#AAB7B8", sticker.getColor());
        assertEquals("fonts/Roboto-Light.ttf", sticker.getFont());
        assertEquals(2, sticker.getAlign());
        assertEquals(1, sticker.getCircle());

        // Done with no text, and Back after typing, add nothing.
        Photos.click(editor, R.id.ictext);
        Photos.click(editor, R.id.ivdone);
        Photos.click(editor, R.id.ictext);
        ((EditText) editor.findViewById(R.id.edtext)).setText("Gone");
        Photos.click(editor, R.id.ivback);
        // Back hides the panel just as Done does, and the sticker count stays at 1.
        assertEquals(View.GONE, editor.findViewById(R.id.rltext).getVisibility());
        assertEquals(1, stickers());
    }

    @Test
    public void doubleTapOrEditHandleReopensTheTextAndDoneUpdatesThatSticker() throws Exception {
        StickerView sticker = addText("Hello");
        TextView preview = editor.findViewById(R.id.afltext);
        RectF box = sticker.getContentRect();
        // Two taps at the centre: the first selects the sticker, and the second makes the double
        // tap that reopens the panel.
        Photos.tap(editor, box.centerX(), box.centerY());
        Photos.tap(editor, box.centerX(), box.centerY());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rltext).getVisibility());
        // The reopened panel is loaded from the sticker: its text, colour, left alignment and
        // shadow radius.
        assertEquals("Hello", ((EditText) editor.findViewById(R.id.edtext)).getText().toString());
        assertEquals(Color.parseColor("#AAB7B8"), preview.getCurrentTextColor());
        assertEquals(Gravity.LEFT, preview.getGravity() & Gravity.LEFT);
        assertEquals(1.6f, preview.getShadowRadius(), 0.01);
        ((EditText) editor.findViewById(R.id.edtext)).setText("World, wider");
        Photos.click(editor, R.id.ivdone);
        // Done edits this sticker in place: the count stays 1 and the same object returns the new
        // text.
        assertEquals(1, stickers());
        assertEquals("World, wider", sticker.getText());

        // The box is read again, since the new text may change its size, before the bottom-left
        // edit handle is tapped.
        box = sticker.getContentRect();
        Photos.tap(editor, box.left, box.bottom);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rltext).getVisibility());
        assertEquals("World, wider", ((EditText) editor.findViewById(R.id.edtext)).getText().toString());
        ((EditText) editor.findViewById(R.id.edtext)).setText("Again");
        Photos.click(editor, R.id.ivdone);
        assertEquals(1, stickers());
        // Checks that the edited object is still the last child of rlphoto and was not replaced by
        // a new sticker.
        assertSame(sticker, ((RelativeLayout) editor.findViewById(R.id.rlphoto)).getChildAt(
                ((RelativeLayout) editor.findViewById(R.id.rlphoto)).getChildCount() - 1));
        assertEquals("Again", sticker.getText());
    }
}
