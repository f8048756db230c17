/*
 * Drives the launcher's gallery button under Robolectric. The GET_CONTENT request is answered with
 * a content URI, and the shadow content resolver serves the photo file's stream for it. The editor
 * intent that the launcher then starts is built into an EditActivity, and the test checks the
 * editor's grid, frame and tool strip. Photos supplies the photo file, the clicks, main-looper
 * idling and the screenshots.
 */
package com.selrodex.mirrorpictureeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;

/**
 * The app's start: the launcher picks a photo (-Dphoto=path, or one made here), the editor opens
 * on it, and both screens are written to target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void galleryPickOpensEditorInMirrorLayoutOneWithFrameOne() throws Exception {
        // A -Dphoto system property replaces the generated 600 by 400 photo.
        String given = System.getProperty("photo");
        File photo = given != null ? new File(given) : Photos.write(folder.getRoot(), 600, 400);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Photos.screenshot(main, "launcher");

        Photos.click(main, R.id.btgallery);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The URI only has to match the one registered on the next line and the one sent back as
        // the pick result.
        Uri uri = Uri.parse("content://media/external/images/media/1");
        shadowOf(main.getContentResolver()).registerInputStream(uri, new FileInputStream(photo));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        // The test expects the launcher to have started the editor by the time receiveResult
        // returns.
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        // Runs the work queued on the main looper during setup before the screenshot and the
        // asserts read the views.
        Photos.idle();
        Photos.screenshot(editor, "editor");

        RelativeLayout grid = editor.findViewById(R.id.rlgrid);
        assertEquals(2, grid.getChildCount());
        Bitmap left = Photos.piece(editor, 1), right = Photos.piece(editor, 2);
        int y = left.getHeight() / 2;
        // On the middle row the pieces mirror each other: the first column of the left piece
        // equals the last column of the right piece, and the reverse.
        assertEquals(left.getPixel(0, y), right.getPixel(right.getWidth() - 1, y));
        assertEquals(left.getPixel(left.getWidth() - 1, y), right.getPixel(0, y));
        assertNotNull(((ImageView) editor.findViewById(R.id.ivframe)).getDrawable());
        RecyclerView strip = editor.findViewById(R.id.rvselect);
        // Right after opening, the strip holds three items.
        assertEquals(3, strip.getAdapter().getItemCount());
    }
}
