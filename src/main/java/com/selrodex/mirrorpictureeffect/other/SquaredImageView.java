/*
 * An image view that always measures as a square whose side is its measured width.
 */
package com.selrodex.mirrorpictureeffect.other;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public final class SquaredImageView extends AppCompatImageView {

    public SquaredImageView(Context context) {
        super(context);
    }

    public SquaredImageView(Context context, AttributeSet att) {
        super(context, att);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int widthSize = getMeasuredWidth();
        // Height follows width whatever the height spec allowed, so 300 by 500 becomes 300 by 300.
        setMeasuredDimension(widthSize, widthSize);
    }
}
