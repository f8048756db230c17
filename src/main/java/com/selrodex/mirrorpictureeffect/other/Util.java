package com.selrodex.mirrorpictureeffect.other;

import android.view.View;

public class Util {

    /**
     * This mutable static is shared by every screen.
     */
    public static boolean IS_DISPLAY_ADS = true;

    // The action to resume once a permission is granted: 1 gallery, 2 camera, 3 save.
    public static int KIND_REQUEST = 0;

    public static final String FONT_MAIN = "fonts/Roboto-Light.ttf";

    // The folder that saved photos go to.
    public static final String ALBUM = "MirrorPictureEffect";

    // The view's left edge in the coordinates of its window's root view.
    public static int getRelativeLeft(View view) {
        // Only layout positions are summed; translation and scroll are not counted. With root > A
        // (left 10) > B (left 5), B gives 15. The view must sit below its root, because the root
        // itself never meets the stop test.
        if (view.getParent() == view.getRootView()) {
            return view.getLeft();
        }
        return view.getLeft() + getRelativeLeft((View) view.getParent());
    }

    // The view's top edge in the coordinates of its window's root view.
    public static int getRelativeTop(View view) {
        if (view.getParent() == view.getRootView()) {
            return view.getTop();
        }
        return view.getTop() + getRelativeTop((View) view.getParent());
    }
}
