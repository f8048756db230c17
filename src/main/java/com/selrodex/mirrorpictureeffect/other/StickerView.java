package com.selrodex.mirrorpictureeffect.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selrodex.mirrorpictureeffect.R;

/**
 * A bitmap laid over the photo, placed by its own matrix. It fills its parent and hit-tests in the
 * parent's coordinates. While selected (focusable) it shows a dashed box and four corner handles:
 * delete at the top left, flip at the top right, controller at the bottom right, and edit at the
 * bottom left when drawEdit is set. Then its body drags it, the controller scales and rotates it
 * about its centre, a tap on flip mirrors it and a tap on delete removes it. The handles count from
 * the touch after the one that selected it. Any other touch is left to the views below.
 */
public class StickerView extends View {

    /**
     * DRAG moves on each move and CONTROL scales and rotates. FLIP and DELETE act only on release.
     * NONE ignores moves; the edit handle sets it.
     */
    private static final int NONE = 0, DRAG = 1, CONTROL = 2, FLIP = 3, DELETE = 4;

    private final boolean drawEdit;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap deleteIcon, controllerIcon, flipIcon, editIcon;
    /**
     * This is the icon side and hit square in pixels. At density 2 it is 64, so a touch counts
     * within 32 pixels of a corner on each axis.
     */
    private final float handle;
    private Bitmap bitmap;
    private int mode = NONE;
    private boolean flipped;
    // Set once a touch has ended on the selected sticker: handles count from the next touch on.
    private boolean armed;
    /**
     * These are updated after every event, including the down, so the first move measures from the
     * down point.
     */
    private float lastX, lastY;

    private boolean edit;
    /**
     * Nothing in this view draws from these fields; they are only stored and returned.
     */
    private String text = "", color = "", font = "";
    private int align = 1, circle = 0;

    public StickerView(Context context, boolean drawEdit) {
        super(context);
        this.drawEdit = drawEdit;
        handle = 32 * getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setPathEffect(new DashPathEffect(new float[] { 10, 10 }, 0));
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icdelete);
        controllerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.iccontroller);
        flipIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icflip);
        editIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icedit);
    }

    /**
     * A new sticker is centred in its parent at the bitmap's own size. Otherwise the bitmap is
     * swapped about the same centre, and place, scale, rotation and flip are kept.
     */
    public void setWaterMark(Bitmap bitmap, boolean isNew) {
        // The view must already be in a parent. A parent of 1000x800 and a bitmap of 200x100
        // translate to (400, 350).
        if (isNew || this.bitmap == null) {
            View parent = (View) getParent();
            matrix.setTranslate((parent.getWidth() - bitmap.getWidth()) / 2f,
                    (parent.getHeight() - bitmap.getHeight()) / 2f);
        } else {
            // The half-size difference is applied before the existing transform, so scale and
            // rotation act on it too. Going from 200x100 to 100x100 shifts by (50, 0) in bitmap
            // units, which keeps the centre fixed.
            matrix.preTranslate((this.bitmap.getWidth() - bitmap.getWidth()) / 2f,
                    (this.bitmap.getHeight() - bitmap.getHeight()) / 2f);
        }
        this.bitmap = bitmap;
        invalidate();
    }

    // Recolours the bitmap's shape and keeps its alpha.
    public void changeColor(int newColor) {
        // SRC_IN paints newColor only where the old bitmap has alpha. Every call allocates a new
        // bitmap.
        Bitmap recoloured = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint tint = new Paint();
        tint.setColorFilter(new PorterDuffColorFilter(newColor, PorterDuff.Mode.SRC_IN));
        new Canvas(recoloured).drawBitmap(bitmap, 0, 0, tint);
        bitmap = recoloured;
        invalidate();
    }

    // The box of the transformed bitmap.
    public RectF getContentRect() {
        // The box is axis-aligned, so a rotated sticker's box is larger than the bitmap.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    // The bitmap's corners as placed: top left, top right, bottom right, bottom left.
    private float[] corners() {
        // The flip is left out. It mirrors about the centre, so the box and the handles do not
        // move.
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] points = { 0, 0, w, 0, w, h, 0, h };
        matrix.mapPoints(points);
        return points;
    }

    private boolean isNear(int corner, float x, float y) {
        float[] points = corners();
        // The hit square is axis-aligned in parent coordinates, whatever the rotation.
        return Math.abs(points[corner * 2] - x) <= handle / 2 && Math.abs(points[corner * 2 + 1] - y) <= handle / 2;
    }

    public boolean isInDelete(float x, float y) {
        return isNear(0, x, y);
    }

    public boolean isInFlip(float x, float y) {
        return isNear(1, x, y);
    }

    public boolean isInController(float x, float y) {
        return isNear(2, x, y);
    }

    public boolean isInEdit(float x, float y) {
        return drawEdit && isNear(3, x, y);
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        // Deselecting disarms, so the next selection needs a full touch before the handles
        // respond.
        if (!focusable) armed = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        // The flip is applied to a copy, so matrix stays the unflipped placement that touches and
        // corners use.
        Matrix drawn = new Matrix(matrix);
        if (flipped) drawn.preScale(-1, 1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        canvas.drawBitmap(bitmap, drawn, paint);
        if (!isFocusable()) return;
        float[] p = corners();
        Path box = new Path();
        box.moveTo(p[0], p[1]);
        box.lineTo(p[2], p[3]);
        box.lineTo(p[4], p[5]);
        box.lineTo(p[6], p[7]);
        box.close();
        canvas.drawPath(box, borderPaint);
        drawHandle(canvas, deleteIcon, p[0], p[1]);
        drawHandle(canvas, flipIcon, p[2], p[3]);
        drawHandle(canvas, controllerIcon, p[4], p[5]);
        if (drawEdit) drawHandle(canvas, editIcon, p[6], p[7]);
    }

    private void drawHandle(Canvas canvas, Bitmap icon, float x, float y) {
        canvas.drawBitmap(icon, null, new RectF(x - handle / 2, y - handle / 2, x + handle / 2, y + handle / 2), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on the down passes the whole gesture to the views below. No
                // later events of that gesture come here.
                if (bitmap == null || !isFocusable()) return false;
                // Handles are tested before the body and in this order, so a corner over the body
                // goes to its handle.
                if (armed && isInDelete(x, y)) {
                    mode = DELETE;
                } else if (armed && isInFlip(x, y)) {
                    mode = FLIP;
                } else if (armed && isInController(x, y)) {
                    mode = CONTROL;
                } else if (armed && isInEdit(x, y)) {
                    mode = NONE;
                } else if (getContentRect().contains(x, y)) {
                    mode = DRAG;
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == CONTROL) {
                    RectF rect = getContentRect();
                    float cx = rect.centerX(), cy = rect.centerY();
                    // The sticker is scaled by the ratio of distances from the centre and rotated
                    // by the change of angle. With the centre at (100,100), a move from (150,100)
                    // to (100,200) scales by 100/50 = 2 and rotates by 90 degrees.
                    float before = (float) Math.hypot(lastX - cx, lastY - cy);
                    float after = (float) Math.hypot(x - cx, y - cy);
                    // A touch on the centre gives a zero distance, so that step is skipped rather
                    // than dividing by it.
                    if (before > 0 && after > 0) {
                        matrix.postScale(after / before, after / before, cx, cy);
                        matrix.postRotate((float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx)), cx, cy);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Flip and delete act wherever the finger is lifted, once the down landed on their
                // handle.
                if (mode == FLIP) {
                    flipped = !flipped;
                    invalidate();
                } else if (mode == DELETE && getParent() != null) {
                    ((ViewGroup) getParent()).removeView(this);
                }
                mode = NONE;
                // Any touch that ends while the sticker is selected arms it, including the touch
                // that selected it.
                armed = isFocusable();
                break;
        }
        lastX = x;
        lastY = y;
        // Every event after an accepted down is consumed.
        return true;
    }

    public boolean isDrawedit() {
        return drawEdit;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getCircle() {
        return circle;
    }

    public void setCircle(int circle) {
        this.circle = circle;
    }
}
