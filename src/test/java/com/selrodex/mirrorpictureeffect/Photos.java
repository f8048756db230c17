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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// Test helpers: photo files, the editor opened on one, and the pieces it shows.
final class Photos {

    static final int LEFT = Color.rgb(200, 100, 50), RIGHT = Color.rgb(50, 100, 200);

    // A photo whose left half is orange and right half blue.
    static File write(File folder, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(LEFT);
        canvas.clipRect(width / 2, 0, width, height);
        canvas.drawColor(RIGHT);
        File file = new File(folder, "photo" + width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static EditActivity openEditor(File photo) {
        Intent intent = new Intent().setData(Uri.fromFile(photo));
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The bitmap shown by piece n (1 to 4) of the grid.
    static Bitmap piece(Activity editor, int n) {
        RelativeLayout grid = editor.findViewById(R.id.rlgrid);
        View photoView = ((FrameLayout) grid.getChildAt(n - 1)).getChildAt(0);
        return ((BitmapDrawable) photoView.getBackground()).getBitmap();
    }

    // Taps item n of the tool strip, as a finger would once the strip shows it.
    static void pick(Activity activity, int n) {
        RecyclerView strip = activity.findViewById(R.id.rvselect);
        strip.scrollToPosition(n);
        idle();
        strip.findViewHolderForAdapterPosition(n).itemView.performClick();
        idle();
    }

    // Runs queued work until the activity starts another one, as a background task finishes.
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) return started;
            Thread.sleep(10);
        }
        return null;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File folder = new File("target/screenshots");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
