/*
 * Draws a dashed blue outline through a list of points and keeps the shape as a region for hit
 * tests. The path joins the points in order. The region, like the path, is rebuilt on each draw,
 * so checkPosition needs the shape to have been drawn at least once.
 */
package com.selrodex.mirrorpictureeffect.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.view.View;
import android.widget.RelativeLayout;

public class ShapePolygon extends RelativeLayout implements BaseComponent {
    public Paint paint;
    public int width,height;
    public PointF[] _points;
    public Region region;
    public Path path;

    /**
     * points are in the view's own coordinates and must hold at least one entry, since onDraw
     * starts the path at points[0].
     */
    public ShapePolygon(Context context, PointF[] points, int width, int height) {
        super(context);
        _points=points;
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
        path.moveTo(_points[0].x, _points[0].y);


        for (int i = 1; i < _points.length; i++) {
            path.lineTo(_points[i].x, _points[i].y);
        }

        // The region is limited to the width by height box from the origin, so a point outside
        // that box never tests as inside.
        region.setPath(path, new Region(0, 0, width, height));
        canvas.clipPath(path);
        canvas.drawPath(path, paint);
    }

    public Boolean checkPosition(int x, int y, int x1, int y1) {
        // Converts the point into local coordinates by subtracting the shape's origin, the same
        // way the circle shape does.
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

    /**
     * Returns the same value as getXEdge: the view's X position truncated to an int.
     */
    public int getXE() {
        return (int) getX();
    }

    public int getYE() {
        return (int) getY();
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
