/*
 * Checks checkPosition on a circle and a triangle, each drawn on a 200 by 200 canvas before it is
 * queried. The first two arguments act as the shape's origin, and the point is judged by its
 * offset from that origin.
 */
package com.selrodex.mirrorpictureeffect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.selrodex.mirrorpictureeffect.other.ShapeCircle;
import com.selrodex.mirrorpictureeffect.other.ShapePolygon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShapeTest {

    @Test
    public void checkPositionTestsThePointAgainstTheDrawnShapeFromTheOrigin() {
        Context context = RuntimeEnvironment.getApplication();
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        ShapeCircle circle = new ShapeCircle(context, 200, 200);
        circle.draw(canvas);
        // The offsets are (150-50, 150-50) = (100, 100), the middle of the 200 by 200 box, which
        // passes; then (5, 5) and (0, 0), corner points, which fail.
        assertTrue(circle.checkPosition(50, 50, 150, 150));
        assertFalse(circle.checkPosition(50, 50, 55, 55));
        assertFalse(circle.checkPosition(150, 150, 150, 150));

        ShapePolygon triangle = new ShapePolygon(context,
                new PointF[] { new PointF(0, 0), new PointF(200, 0), new PointF(0, 200) }, 200, 200);
        triangle.draw(canvas);
        // The triangle's long edge is x + y = 200: offset (20, 20) lies inside, (180, 180) sums
        // past 200, and (-5, 20) has a negative x.
        assertTrue(triangle.checkPosition(50, 50, 70, 70));
        assertFalse(triangle.checkPosition(50, 50, 230, 230));
        assertFalse(triangle.checkPosition(0, 0, -5, 20));
    }
}
