package com.selrodex.mirrorpictureeffect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selrodex.mirrorpictureeffect.other.Util;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// Test helpers: photo files, the editor opened on one, and the pieces it shows.
final class Photos {

    /**
     * Red and blue are swapped between the two, so a swap of halves or a mirror shows in both
     * channels.
     */
    static final int LEFT = Color.rgb(200, 100, 50), RIGHT = Color.rgb(50, 100, 200);

    // A photo whose left half is orange and right half blue.
    static File write(File folder, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(LEFT);
        // The clip comes after the first fill, so the second fill covers only x from width / 2,
        // which is 300 to 600 for a 600-wide photo.
        canvas.clipRect(width / 2, 0, width, height);
        canvas.drawColor(RIGHT);
        // The size in the name keeps photos of different sizes in one folder apart.
        File file = new File(folder, "photo" + width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality, so the file keeps the exact colours the
            // tests compare.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static EditActivity openEditor(File photo) {
        Intent intent = new Intent().setData(Uri.fromFile(photo));
        // setup() takes the activity through create, start and resume, and idle() then runs what
        // it posted.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    static void idle() {
        // Robolectric's main looper is paused, so posted work runs only here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The bitmap shown by piece n (1 to 4) of the grid.
    static Bitmap piece(Activity editor, int n) {
        RelativeLayout grid = editor.findViewById(R.id.rlgrid);
        // n is 1-based. Each grid child must be a FrameLayout whose first child shows the piece as
        // its background, or the casts fail.
        View photoView = ((FrameLayout) grid.getChildAt(n - 1)).getChildAt(0);
        return ((BitmapDrawable) photoView.getBackground()).getBitmap();
    }

    // Taps item n of the tool strip, as a finger would once the strip shows it.
    static void pick(Activity activity, int n) {
        pick(activity, R.id.rvselect, n);
    }

    static void pick(Activity activity, int stripId, int n) {
        RecyclerView strip = activity.findViewById(stripId);
        // Scroll first, because the holder for n exists only once laid out; otherwise
        // findViewHolderForAdapterPosition gives null.
        strip.scrollToPosition(n);
        idle();
        strip.findViewHolderForAdapterPosition(n).itemView.performClick();
        idle();
    }

    // Runs queued work until the activity starts another one, as a background task finishes.
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        // This runs at most 500 rounds of 10 ms, about 5 seconds, then returns null. The sleep
        // lets the background task progress between idles.
        for (int i = 0; i < 500; i++) {
            idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) return started;
            Thread.sleep(10);
        }
        return null;
    }

    // Sends a touch through the activity, as a finger would, at (x, y) in rlphoto's coordinates.
    static void touch(Activity activity, int action, float x, float y) {
        View photo = activity.findViewById(R.id.rlphoto);
        long now = SystemClock.uptimeMillis();
        // Activity touch events take window coordinates, so rlphoto's offset is added. Down time
        // equals event time and meta state is 0.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                x + Util.getRelativeLeft(photo), y + Util.getRelativeTop(photo), 0));
        idle();
    }

    static void tap(Activity activity, float x, float y) {
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_UP, x, y);
    }

    static void drag(Activity activity, float x, float y, float toX, float toY) {
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_MOVE, toX, toY);
        touch(activity, MotionEvent.ACTION_UP, toX, toY);
    }

    // Taps the middle of a view, such as a strip item, through the activity.
    static void tapView(Activity activity, View view) {
        View photo = activity.findViewById(R.id.rlphoto);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The photo offset is taken off here because touch adds it back, which leaves the view's
        // centre in window coordinates.
        tap(activity, at[0] + view.getWidth() / 2f - Util.getRelativeLeft(photo),
                at[1] + view.getHeight() / 2f - Util.getRelativeTop(photo));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a file of the same name is
        // overwritten.
        File folder = new File("target/screenshots");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
