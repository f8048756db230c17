/*
 * Builds plain square views for a RecyclerView strip and paints each one with the colour its
 * string names, while sizing and tap handling come from ItemAdapter.
 */
package com.selrodex.mirrorpictureeffect.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// A strip of colour swatches, each named by its colour string.
public class ColorAdapter extends ItemAdapter {

    public ColorAdapter(String[] colors, Context context) {
        super(colors, context, 0);
    }

    /**
     * Package-private, so only this package's subclasses, such as ColorAdapter2, choose a side
     * other than the strip dimension.
     */
    ColorAdapter(String[] colors, Context context, int size) {
        super(colors, context, size);
    }

    @Override
    protected View createView() {
        View view = new View(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(side, side);
        params.setMargins(4, 4, 4, 4);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    protected void bind(View view, String item) {
        // Color.parseColor throws IllegalArgumentException for a string it can't parse.
        view.setBackgroundColor(Color.parseColor(item));
    }
}
