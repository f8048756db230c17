/*
 * Drives EditActivity under Robolectric through the Photos calls: opening a photo, the mirror
 * layouts and their pieces, dragging, frames, saving with its permission and ad steps, the back
 * key, and the panel that picks a new photo. Each test writes its own photo into a temporary
 * folder.
 */
package com.selrodex.mirrorpictureeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void photoThatCannotBeDecodedShowsMessageAndClosesEditor() throws Exception {
        // An empty file can't be decoded, so the editor is expected to toast and finish while
        // opening.
        File broken = folder.newFile("broken.jpg");
        EditActivity editor = Photos.openEditor(broken);
        assertEquals("Couldn't handle this image, It has large size!", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void mirrorListsFourteenLayoutsAndEachPickRebuildsTheGrid() throws Exception {
        EditActivity editor = Photos.openEditor(Photos.write(folder.getRoot(), 600, 400));
        Photos.click(editor, R.id.icmirror);
        RecyclerView strip = editor.findViewById(R.id.rvselect);
        // Picks go by zero-based position, so layout n is position n-1; layouts 2 to 10 give two
        // grid children and 11 to 14 give four.
        assertEquals(14, strip.getAdapter().getItemCount());
        RelativeLayout grid = editor.findViewById(R.id.rlgrid);
        for (int n = 2; n <= 14; n++) {
            Photos.pick(editor, n - 1);
            assertEquals("layout " + n, n <= 10 ? 2 : 4, grid.getChildCount());
        }
        // Layout 6 stacks the halves and mirrors the upper one top to bottom.
        Photos.pick(editor, 5);
        Bitmap top = Photos.piece(editor, 1), bottom = Photos.piece(editor, 2);
        // Column 5 of the top piece's first row must equal the bottom piece's last row, which is
        // what a top-to-bottom mirror gives.
        assertEquals(top.getPixel(5, 0), bottom.getPixel(5, bottom.getHeight() - 1));
        // A second child placed below the top shows the halves are stacked rather than side by
        // side.
        assertTrue(((FrameLayout) grid.getChildAt(1)).getTop() > 0);
        // Picking the layout already shown keeps its pieces.
        View shown = grid.getChildAt(0);
        Photos.pick(editor, 5);
        // assertSame checks identity, so rebuilding equal pieces would still fail.
        assertSame(shown, grid.getChildAt(0));
    }

    /**
     * Down, one move and up, starting at (50, 50), so the whole offset arrives in a single move
     * event.
     */
    private static void drag(View piece, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        piece.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        piece.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50 + dx, 50 + dy, 0));
        piece.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50 + dx, 50 + dy, 0));
    }

    /**
     * Each grid child is a FrameLayout holding the photo view first; n counts from 1.
     */
    private static View photoView(Activity editor, int n) {
        return ((FrameLayout) ((RelativeLayout) editor.findViewById(R.id.rlgrid)).getChildAt(n - 1)).getChildAt(0);
    }

    @Test
    public void draggingAPieceMovesItsSiblingsInsideTheBounds() throws Exception {
        EditActivity editor = Photos.openEditor(Photos.write(folder.getRoot(), 600, 400));
        View left = photoView(editor, 1), right = photoView(editor, 2);
        float start = left.getTranslationX();
        assertTrue(start < 0);
        // Mirrored halves move against each other.
        drag(left, 20, 0);
        assertEquals(start + 20, left.getTranslationX(), 0.01);
        assertEquals(start - 20, right.getTranslationX(), 0.01);
        // A move that would pass the edge of the photo is refused whole; so is a vertical one.
        drag(left, -start, 0);
        drag(left, 0, 30);
        assertEquals(start + 20, left.getTranslationX(), 0.01);
        assertEquals(0, left.getTranslationY(), 0.01);
        // Repeated halves (layout 5) move together.
        Photos.click(editor, R.id.icmirror);
        Photos.pick(editor, 4);
        left = photoView(editor, 1);
        right = photoView(editor, 2);
        drag(right, -20, 0);
        // Both pieces are checked against start - 20, so the new layout's pieces begin at the same
        // start and shift together by -20.
        assertEquals(start - 20, left.getTranslationX(), 0.01);
        assertEquals(start - 20, right.getTranslationX(), 0.01);
    }

    @Test
    public void squarePhotoInQuarterLayoutDoesNotMove() throws Exception {
        EditActivity editor = Photos.openEditor(Photos.write(folder.getRoot(), 400, 400));
        Photos.click(editor, R.id.icmirror);
        // Position 10 is layout 11, a four-piece layout; a (20, 20) drag must leave both
        // translations at 0.
        Photos.pick(editor, 10);
        View piece = photoView(editor, 1);
        drag(piece, 20, 20);
        assertEquals(0, piece.getTranslationX(), 0.01);
        assertEquals(0, piece.getTranslationY(), 0.01);
    }

    @Test
    public void framePickLaysFrameOverAndNoneRemovesIt() throws Exception {
        EditActivity editor = Photos.openEditor(Photos.write(folder.getRoot(), 600, 400));
        ImageView frame = editor.findViewById(R.id.ivframe);
        Photos.click(editor, R.id.icframe);
        Photos.pick(editor, 2);
        Bitmap second = ((BitmapDrawable) frame.getDrawable()).getBitmap();
        // The frame's centre must be fully transparent so the photo shows through, and the pixel
        // at (2, 2) is compared with an exact colour.
        assertEquals(0, Color.alpha(second.getPixel(second.getWidth() / 2, second.getHeight() / 2)));
        assertEquals(0xFFFBC02D, second.getPixel(2, 2));
        Photos.pick(editor, 0);
        // Position 0 is the no-frame choice, expected to leave a BitmapDrawable with no bitmap.
        assertNull(((BitmapDrawable) frame.getDrawable()).getBitmap());
    }

    @Test
    public void donePassesTheAdThenSavesTheJpegAndShowsItOnTheSaveScreen() throws Exception {
        EditActivity editor = Photos.openEditor(Photos.write(folder.getRoot(), 600, 400));
        // The ad banner is expected as the ad area's first child as soon as the editor opens.
        assertTrue(((FrameLayout) editor.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
        // With the permission granted up front, Done goes straight to saving.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Photos.click(editor, R.id.ivdone);
        Intent save = Photos.awaitStarted(editor);
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        File saved = new File(save.getData().getPath());
        assertTrue(saved.getParentFile().getPath().endsWith("MirrorPictureEffect"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        View photo = editor.findViewById(R.id.rlphoto);
        // The saved JPEG must be as wide as the photo area on screen.
        assertEquals(photo.getWidth(), options.outWidth);

        SaveActivity screen = Robolectric.buildActivity(SaveActivity.class, save).setup().get();
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.ivsaved)).getDrawable();
        // SaveActivity decodes with a 1440 cap, so this holds only while the saved width and
        // height stay within it.
        assertEquals(options.outWidth, shown.getBitmap().getWidth());
    }

    @Test
    public void saveAsksForTheMissingPermissionWithItsRationaleAndReportsAFailedSave() throws Exception {
        EditActivity editor = Photos.openEditor(Photos.write(folder.getRoot(), 600, 400));
        Photos.click(editor, R.id.ivdone);
        // Without the permission, Done asks for it directly, with request code 102.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(102, shadowOf(editor).getLastRequestedPermission().requestCode);

        // When the system wants a rationale, requestPermission shows a dialog with it first, so
        // the latest dialog carries the rationale string.
        shadowOf(editor.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, true);
        Photos.click(editor, R.id.ivdone);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.permission_write_storage_rationale), shadowOf(dialog).getMessage());

        // Granted, but the album folder's place is taken by a file, so the save fails.
        new File(editor.getExternalFilesDir(null), "MirrorPictureEffect").createNewFile();
        // Both the external and the internal files folder are blocked, so the save fails whichever
        // it uses.
        new File(editor.getFilesDir(), "MirrorPictureEffect").createNewFile();
        // Delivering a granted result with code 102 resumes the save.
        editor.onRequestPermissionsResult(102, new String[] { Manifest.permission.READ_MEDIA_IMAGES },
                new int[] { PackageManager.PERMISSION_GRANTED });
        // The toast comes later, so the test polls up to 500 times, 10 ms apart, running pending
        // work each time.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            Photos.idle();
        }
        assertEquals("Couldn't save photo, error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeavesThroughTheAdOrClosesTheOpenPanel() throws Exception {
        File photo = Photos.write(folder.getRoot(), 600, 400);
        EditActivity editor = Photos.openEditor(photo);
        Photos.click(editor, R.id.ictext);
        // With the text panel open, back closes that panel rather than leaving.
        Photos.click(editor, R.id.ivback);
        assertEquals(View.GONE, editor.findViewById(R.id.rltext).getVisibility());
        editor.findViewById(R.id.rlphoto).performClick();
        // After the photo area is clicked, the back key is expected to be declined, leave the
        // camera panel hidden and keep the editor open.
        assertFalse(editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, editor.findViewById(R.id.rlcamera).getVisibility());
        assertFalse(editor.isFinishing());
        // With no panel open, the toolbar back finishes the editor.
        Photos.click(editor, R.id.ivback);
        assertTrue(editor.isFinishing());

        EditActivity other = Photos.openEditor(photo);
        // On a fresh editor the back key is consumed and finishes it.
        assertTrue(other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(other.isFinishing());
    }

    @Test
    public void cameraPanelPicksANewPhotoFromGalleryOrCamera() throws Exception {
        EditActivity editor = Photos.openEditor(Photos.write(folder.getRoot(), 640, 480));
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // A slow drag, in steps shorter than the touch slop, moves the piece but is no tap.
        int quarter = editor.findViewById(R.id.rlphoto).getWidth() / 4;
        Photos.touch(editor, MotionEvent.ACTION_DOWN, quarter, quarter);
        for (int step = 1; step <= 5; step++)
            Photos.touch(editor, MotionEvent.ACTION_MOVE, quarter + 6 * step, quarter);
        Photos.touch(editor, MotionEvent.ACTION_UP, quarter + 30, quarter);
        // No panel after the slow drag, while a plain tap at the same spot opens it.
        assertEquals(View.GONE, editor.findViewById(R.id.rlcamera).getVisibility());
        Photos.tap(editor, quarter, quarter);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rlcamera).getVisibility());
        // While the panel is up, the mirror button is expected to be unclickable.
        assertFalse(editor.findViewById(R.id.icmirror).isClickable());
        Photos.click(editor, R.id.ivcamera);
        assertEquals(View.GONE, editor.findViewById(R.id.rlcamera).getVisibility());
        Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // BaseFragmentActivity hands this result to EasyImage, whose picked file opens in a new
        // EditActivity, and that file must decode.
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        Intent edit = shadowOf(editor).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertNotNull(BitmapFactory.decodeFile(edit.getData().getPath()));

        Photos.tap(editor, quarter, quarter);
        Photos.click(editor, R.id.ivgallery);
        // The gallery button is expected to launch a GET_CONTENT request for a result.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(editor).getNextStartedActivityForResult().intent.getAction());

        // A square photo in a quarter layout does not move, yet a tap on it still opens the panel.
        EditActivity square = Photos.openEditor(Photos.write(folder.getRoot(), 400, 400));
        Photos.click(square, R.id.icmirror);
        Photos.pick(square, 10);
        // The tap reuses the quarter offset measured on the first editor's photo area.
        Photos.tap(square, quarter, quarter);
        assertEquals(View.VISIBLE, square.findViewById(R.id.rlcamera).getVisibility());
    }
}
