/*
 * Shows one sample word per font asset in a RecyclerView strip: each row is a white, centred
 * TextView as tall as the strip and as wide as its text, and binding swaps in the typeface loaded
 * from the item's asset path.
 */
package com.selrodex.mirrorpictureeffect.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

// A strip of font samples, each named by the font's asset path.
public class FontAdapter extends ItemAdapter {

    public FontAdapter(String[] fonts, Context context) {
        super(fonts, context, 0);
    }

    @Override
    protected View createView() {
        TextView view = new TextView(context);
        // Width wraps the sample text, so rows differ in width by font, while the height is fixed
        // at side.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, side));
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 0, 16, 0);
        view.setTextColor(Color.WHITE);
        view.setTextSize(24);
        view.setText("Abc");
        return view;
    }

    /**
     * The typeface is read from the assets again on every bind, so a recycled row loads its new
     * font afresh.
     */
    @Override
    protected void bind(View view, String item) {
        ((TextView) view).setTypeface(Typeface.createFromAsset(context.getAssets(), item));
    }
}
