/*
 * Draws a dashed blue circle outline inside its bounds and keeps the circle as a region so a point
 * can be tested against it. The region is rebuilt on every draw, so checkPosition works only after
 * the first onDraw.
 */
package com.selrodex.mirrorpictureeffect.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.view.View;
import android.widget.RelativeLayout;

public class ShapeCircle extends RelativeLayout implements BaseComponent {
    public Paint paint;
    public int width, height;
    public Region region;

    public Path path;

    public ShapeCircle(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;

        paint = new Paint();
        paint.setColor(Color.parseColor("#1da4f7"));
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        region = new Region();
        path = new Path();
        // Integer halves fix the center, and the radius stays 20 pixels inside the half width: for
        // a 200 by 200 view the circle is centered at (100, 100) with radius 80.
        path.addCircle(width / 2, height / 2, (width / 2) - 20, Path.Direction.CW);
        region.setPath(path, new Region(0, 0, width, height));

        // Clipping to the path before drawing cuts off the outer half of the stroke.
        canvas.clipPath(path);
        canvas.drawPath(path, paint);
    }

    public Boolean checkPosition(int x, int y, int x1, int y1) {
        // x, y is the shape's origin and x1, y1 the point, both in the same coordinates; the point
        // is shifted into local ones. An origin of (100, 50) and a point of (160, 90) give (60,
        // 40).
        x1 = x1 - x;
        y1 = y1 - y;
        if (region.contains(x1, y1)) return true;
        return false;

    }

    @Override
    public void setXY(int X, int Y) {
        setX(X);
        setY(Y);
    }

    public int getXEdge() {
        return (int) getX();
    }

    public int getYEdge() {
        return (int) getY();
    }

    @Override
    public View getView() {
        return this;
    }
}
