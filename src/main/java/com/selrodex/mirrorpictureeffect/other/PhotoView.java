/*
 * Shows a bitmap as its background and can be dragged as one piece of a mirror layout. setListener
 * installs the drag listener that links this piece to up to three others. Its gesture listener
 * passes single taps on to the nearest clickable ancestor.
 */
package com.selrodex.mirrorpictureeffect.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

public class PhotoView extends RelativeLayout implements BaseComponent {

    protected PhotoView(Context context) {
        super(context);
        // Placeholder listener with no detector and type 0: touches are consumed but do not move
        // the view until setListener replaces it.
        setOnTouchListener(new MultiTouchListener());
    }


    public void setImage(Bitmap bitmap) {
        // The bitmap is set as the background drawable, so it is stretched to the view's bounds
        // rather than drawn as image content.
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }


    public void setListener(Context context, int type, float limit, PhotoView photoview1, PhotoView photoview2, PhotoView photoview3) {
        setOnTouchListener(new MultiTouchListener(new GestureListener(), context, type, limit, photoview1, photoview2, photoview3));
    }
    
    @Override
    public void setXY(int X, int Y) {
        setX(X);
        setY(Y);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Returning true from onDown lets the detector go on to recognise later gestures. A single tap
     * is passed to the nearest clickable ancestor, as if the piece were not there.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            ViewParent parent = getParent();
            // Stops at the first clickable ancestor, or when the chain leaves the view tree, in
            // which case the tap returns false.
            while (parent instanceof View && !((View) parent).isClickable())
                parent = parent.getParent();
            return parent instanceof View && ((View) parent).performClick();
        }
    }

}
