/*
 * Drags one mirror piece along a single axis and shifts up to three linked pieces by the same
 * step, each with it or against it. onTouch first hands every event, in screen coordinates, to a
 * gesture detector. It then tracks one active finger and turns each move into a horizontal step
 * (type 1) or a vertical step (type 2). adjustTranslation maps that step through the view's matrix
 * and applies it only while the dragged view's translation stays inside an allowed band. It then
 * moves the linked pieces, with the signs chosen by the dragged view's tag.
 */
package com.selrodex.mirrorpictureeffect.other;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class MultiTouchListener implements View.OnTouchListener {

    /**
     * Pointer ids are never negative, so this value means no finger is tracked; a move then finds
     * no index and is ignored until the next down.
     */
    private final int INVALID_POINTER_ID = -1;
    /**
     * 1 drags horizontally, 2 vertically and 3 disables dragging; any other value, including 0
     * from the no-argument constructor, lets moves through but translates nothing.
     */
    private int type;

    private int mActivePointerId = INVALID_POINTER_ID;
    /**
     * Position of the tracked finger in the view's own coordinates, set on down and whenever
     * tracking passes to another finger.
     */
    private float mPrevX, mPrevY;

    private GestureDetector mGestureDetector;
    private Context context;
    private boolean isTranslateEnabled = true;
    /**
     * Half the width of the allowed band; the constructor turns it into below and above.
     */
    private float limit = 0;
    /**
     * Exclusive bounds for the dragged view's translation on its axis. For types 1 and 2 with
     * limit 100 they are -200 and 0, so the translation must stay strictly between them.
     */
    private float below = 0;
    private float above = 0;
    /**
     * Linked pieces moved along with the dragged view; any of them may be null and is then
     * skipped.
     */
    private PhotoView photoview1;
    private PhotoView photoview2;
    private PhotoView photoview3;


    /**
     * Leaves type 0 and no gesture detector, so touches are consumed but nothing moves and no
     * gesture is detected.
     */
    public MultiTouchListener() {
    }

    public MultiTouchListener(GestureDetector.SimpleOnGestureListener onGestureControl, Context context, int type, float limit, PhotoView photoview1, PhotoView photoview2, PhotoView photoview3) {
        this.type = type;
        this.limit = limit;
        this.photoview1 = photoview1;
        this.photoview2 = photoview2;
        this.photoview3 = photoview3;
        this.context = context;

        if (type == 1) {
            below = -2 * limit;
            above = 0;
        } else if (type == 2) {
            below = -2 * limit;
            above = 0;
        }

        mGestureDetector = new GestureDetector(this.context, onGestureControl);

        // Type 3 consumes every touch without moving anything. Only its gesture detector sees the
        // events.
        if (this.type == 3)
            isTranslateEnabled = false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every event is forwarded to the detector whether or not it moves anything. It gets screen
        // coordinates, since a drag carries the view along under the finger.
        if (mGestureDetector != null) {
            // The copy is moved to raw screen coordinates so the caller's event is left unchanged,
            // and it is recycled as soon as the detector has seen it.
            MotionEvent screen = MotionEvent.obtain(event);
            screen.setLocation(event.getRawX(), event.getRawY());
            mGestureDetector.onTouchEvent(screen);
            screen.recycle();
        }
        if (!isTranslateEnabled)
            return true;

        final int action = event.getAction();
        // getActionMasked() strips the pointer index bits, so ACTION_POINTER_UP matches whichever
        // finger is lifted.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Start point of the drag in view coordinates; on a down event the only finger
                // present is pointer 0.
                mPrevX = event.getX();
                mPrevY = event.getY();
                mActivePointerId = event.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Only the tracked finger moves the view; if that finger is no longer in the
                // event, the index is -1 and the move is skipped.
                int pointerIndex = event.findPointerIndex(mActivePointerId);
                if (pointerIndex != -1) {
                    float currX = event.getX(pointerIndex);
                    float currY = event.getY(pointerIndex);

                    // Because the view shifts by each step, the finger ends up near the same local
                    // point, so mPrevX and mPrevY stay fixed and each difference is just the
                    // latest step.
                    if (type == 1) {
                        adjustTranslation(view, currX - mPrevX, 0);
                    } else if (type == 2) {
                        adjustTranslation(view, 0, currY - mPrevY);
                    }
                }
                break;
            }

            // Lifting the last finger ends tracking, so stray moves before the next down change
            // nothing.
            case MotionEvent.ACTION_UP: {
                mActivePointerId = INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // Decodes which finger was lifted from the raw action; lifting the second finger,
                // for example, gives index 1.
                int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) {
                    // When the tracked finger lifts, tracking passes to index 1 if index 0 lifted
                    // and to index 0 otherwise. That finger's position becomes the new reference
                    // so the view does not jump.
                    int newPointerIndex = 0;
                    if (pointerIndex == 0)
                        newPointerIndex = 1;

                    if (type == 1) {
                        mPrevX = event.getX(newPointerIndex);
                    } else if (type == 2) {
                        mPrevY = event.getY(newPointerIndex);
                    }

                    mActivePointerId = event.getPointerId(newPointerIndex);
                }

                break;
            }

            // A cancel drops tracking the same way an up does.
            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = INVALID_POINTER_ID;
                break;
            }
        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }


    /**
     * Applies one step on the active axis. The step is mapped through the view's matrix so any
     * rotation or scaling of the view is taken into account; mapVectors ignores the matrix's
     * translation part.
     */
    private void adjustTranslation(View view, float deltaX, float deltaY) {
        float[] deltaVector = {deltaX, deltaY};

        view.getMatrix().mapVectors(deltaVector);

        // The other pieces follow or mirror the dragged one, depending on its tag
        if (type == 1) {
            // A step that would reach or pass either bound is dropped whole, not clamped. With
            // bounds -200 and 0 and a translation of -10, a step of +15 is dropped (giving 5),
            // while a step of -15 is applied (giving -25).
            if (view.getTranslationX() + deltaVector[0] > below && view.getTranslationX() + deltaVector[0] < above) {

                view.setTranslationX(view.getTranslationX() + deltaVector[0]);

                // Each tag fixes a sign per linked piece: tag 1 moves piece 2 with the step and
                // pieces 1 and 3 against it, while tag 5 moves all three with it. A tag outside 1
                // to 5 moves only the dragged view, and the view must carry a tag because getTag
                // is used directly.
                if (view.getTag().toString().equals("1")) {
                    if (photoview1 != null) {
                        photoview1.setTranslationX(photoview1.getTranslationX() - deltaVector[0]);
                    }
                    if (photoview2 != null) {
                        photoview2.setTranslationX(photoview2.getTranslationX() + deltaVector[0]);
                    }
                    if (photoview3 != null) {
                        photoview3.setTranslationX(photoview3.getTranslationX() - deltaVector[0]);
                    }
                }
                if (view.getTag().toString().equals("2")) {
                    if (photoview1 != null) {
                        photoview1.setTranslationX(photoview1.getTranslationX() - deltaVector[0]);
                    }
                    if (photoview2 != null) {
                        photoview2.setTranslationX(photoview2.getTranslationX() - deltaVector[0]);
                    }
                    if (photoview3 != null) {
                        photoview3.setTranslationX(photoview3.getTranslationX() + deltaVector[0]);
                    }
                }
                if (view.getTag().toString().equals("3")) {
                    if (photoview1 != null) {
                        photoview1.setTranslationX(photoview1.getTranslationX() + deltaVector[0]);
                    }
                    if (photoview2 != null) {
                        photoview2.setTranslationX(photoview2.getTranslationX() - deltaVector[0]);
                    }
                    if (photoview3 != null) {
                        photoview3.setTranslationX(photoview3.getTranslationX() - deltaVector[0]);
                    }
                }
                if (view.getTag().toString().equals("4")) {
                    if (photoview1 != null) {
                        photoview1.setTranslationX(photoview1.getTranslationX() - deltaVector[0]);
                    }
                    if (photoview2 != null) {
                        photoview2.setTranslationX(photoview2.getTranslationX() + deltaVector[0]);
                    }
                    if (photoview3 != null) {
                        photoview3.setTranslationX(photoview3.getTranslationX() - deltaVector[0]);
                    }
                }
                if (view.getTag().toString().equals("5")) {
                    if (photoview1 != null) {
                        photoview1.setTranslationX(photoview1.getTranslationX() + deltaVector[0]);
                    }
                    if (photoview2 != null) {
                        photoview2.setTranslationX(photoview2.getTranslationX() + deltaVector[0]);
                    }
                    if (photoview3 != null) {
                        photoview3.setTranslationX(photoview3.getTranslationX() + deltaVector[0]);
                    }
                }
            }

        } else if (type == 2) {
            // Same band check on Y, with the same bounds as the horizontal case.
            if (view.getTranslationY() + deltaVector[1] > below && view.getTranslationY() + deltaVector[1] < above) {

                view.setTranslationY(view.getTranslationY() + deltaVector[1]);

                // Same sign pattern per tag as the horizontal case, applied to Y.
                if (view.getTag().toString().equals("1")) {
                    if (photoview1 != null) {
                        photoview1.setTranslationY(photoview1.getTranslationY() - deltaVector[1]);
                    }
                    if (photoview2 != null) {
                        photoview2.setTranslationY(photoview2.getTranslationY() + deltaVector[1]);
                    }
                    if (photoview3 != null) {
                        photoview3.setTranslationY(photoview3.getTranslationY() - deltaVector[1]);
                    }
                }
                if (view.getTag().toString().equals("2")) {
                    if (photoview1 != null) {
                        photoview1.setTranslationY(photoview1.getTranslationY() - deltaVector[1]);
                    }
                    if (photoview2 != null) {
                        photoview2.setTranslationY(photoview2.getTranslationY() - deltaVector[1]);
                    }
                    if (photoview3 != null) {
                        photoview3.setTranslationY(photoview3.getTranslationY() + deltaVector[1]);
                    }
                }
                if (view.getTag().toString().equals("3")) {
                    if (photoview1 != null) {
                        photoview1.setTranslationY(photoview1.getTranslationY() + deltaVector[1]);
                    }
                    if (photoview2 != null) {
                        photoview2.setTranslationY(photoview2.getTranslationY() - deltaVector[1]);
                    }
                    if (photoview3 != null) {
                        photoview3.setTranslationY(photoview3.getTranslationY() - deltaVector[1]);
                    }
                }
                if (view.getTag().toString().equals("4")) {
                    if (photoview1 != null) {
                        photoview1.setTranslationY(photoview1.getTranslationY() - deltaVector[1]);
                    }
                    if (photoview2 != null) {
                        photoview2.setTranslationY(photoview2.getTranslationY() + deltaVector[1]);
                    }
                    if (photoview3 != null) {
                        photoview3.setTranslationY(photoview3.getTranslationY() - deltaVector[1]);
                    }
                }
                if (view.getTag().toString().equals("5")) {
                    if (photoview1 != null) {
                        photoview1.setTranslationY(photoview1.getTranslationY() + deltaVector[1]);
                    }
                    if (photoview2 != null) {
                        photoview2.setTranslationY(photoview2.getTranslationY() + deltaVector[1]);
                    }
                    if (photoview3 != null) {
                        photoview3.setTranslationY(photoview3.getTranslationY() + deltaVector[1]);
                    }
                }
            }

        }
    }

}
